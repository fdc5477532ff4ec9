/*
 * Receives a subscription, items, errors and completion through four callbacks.
 */
package app.reactive;

public interface Subscriber {
   void onSubscribe(Subscription subscription);

   void onNext(Object item);

   void onError(Throwable error);

   void onComplete();
}
