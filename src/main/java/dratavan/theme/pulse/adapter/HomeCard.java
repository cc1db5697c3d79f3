/*
 * Describes one home card: the two-argument constructor makes a header card, and the
 * three-argument one makes a banner card with an image.
 */
package dratavan.theme.pulse.adapter;

public final class HomeCard {
    public Boolean header;
    String title;
    int bannerRes;
    int iconRes;

    public HomeCard(String title, int iconRes) {

        this.title = title;
        this.header = true;
        this.iconRes = iconRes;
    }

    public HomeCard(String title, int bannerRes, int iconRes) {

        this.title = title;
        this.bannerRes = bannerRes;
        this.header = false;
        this.iconRes = iconRes;
    }


}
