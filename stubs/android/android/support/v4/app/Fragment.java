/*
 * Stand-in for the old support library's Fragment, named only by Glide 3's overloads of
 * Glide.with (the support library's resources clash with androidx here). Nothing creates one;
 * javac needs the type to pick Glide.with(Context).
 */
package android.support.v4.app;

public class Fragment {
}
