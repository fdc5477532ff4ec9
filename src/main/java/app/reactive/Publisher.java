/*
 * Source that accepts a Subscriber to deliver items to.
 */
package app.reactive;

public interface Publisher {
   void subscribe(Subscriber subscriber);
}
