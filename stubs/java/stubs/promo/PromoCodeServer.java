// Stand-in for the promo-code activation server, which can't be reached here. Like a licence
// server it is never rebuilt: every code is refused.
package stubs.promo;

public class PromoCodeServer {

    public static boolean checkCode(String promoCode) {
        return false;
    }
}
