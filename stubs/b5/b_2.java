// Stand-in for the GuideView help-tooltip library: obfuscated name of GuideView (held as a field type only).
package b5;

public class b_2 {
}
