/*
 * Placeholder art with a word: for images that are the only content of a control (or the only
 * thing telling a state), draws a short word centred on the placeholder's solid colour and writes
 * src/main/res/drawable/NAME.png. Plain placeholders without a word come from tools/res_ids.py.
 *
 * Run from the project root: java tools/Words.java
 * (headless java.awt with the machine's DejaVu fonts, which have no Chinese glyphs)
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

public class Words {

    // name, colour, width, height, word
    static final String[] TABLE = {
        "back_normal           cbcbcb  40 40 Back",
        "back_selected         c3a060  40 40 Back",
        "back_dim              555555  40 40 Back",
        "icon_user_normal      cbcbcb  40 40 Me",
        "icon_user_press       c3a060  40 40 Me",
        "icon_search_normal    cbcbcb  40 40 Search",
        "icon_search_press     c3a060  40 40 Search",
        "icon_filter_normal    cbcbcb  40 40 Filter",
        "icon_filter_press     c3a060  40 40 Filter",
        "user_info_icon_scan   26c6da  28 28 Scan",
        "icon_search_clear     767676  36 20 Clear",
        "search_icon_up        cbcbcb  36 20 Fill",
        "search_icon_delete    cbcbcb  36 20 Del",
        "icon_noresult         5d5d5d 120 24 No results",
        "sohumovie_icon_close  bdbdbd  40 28 Close",
        "port_play             2e7d32  40 40 Play",
        "port_play_s           81c784  40 40 Play",
        "port_pause            e65100  40 40 Pause",
        "port_pause_s          ffb74d  40 40 Pause",
        "land_play             1b5e20  48 48 Play",
        "land_pause            bf360c  48 48 Pause",
        "port_screenswitcher   9e9e9e  40 40 Full",
        "port_screenswitcher_s e0e0e0  40 40 Full",
        "port_lock             c62828  40 40 Lock",
        "port_lock_s           ef9a9a  40 40 Lock",
        "port_unlock           1565c0  40 40 Unlock",
        "port_unlock_s         90caf9  40 40 Unlock",
        "dlna                  0288d1  40 40 TV",
        "dlna_connected        00c853  60 60 TV on",
        "dlna_disconnect       d50000  60 60 TV off",
        "sound                 43a047  40 40 Vol",
        "mute                  8e24aa  40 40 Mute",
        "forward               00897b  40 40 >>",
        "backward              5e35b1  40 40 <<",
        "icon_digital_1        ffffff  24 24 1",
        "icon_digital_2        f0f0f0  24 24 2",
        "icon_digital_3        e0e0e0  24 24 3",
        "arrow_down            cbcbcb  40 20 More",
        "arrow_up              bdbdbd  40 20 Less",
        "icon_footer           393939 120 24 The end",
        "toggle_on             c3a060  55 28 On",
        "toggle_off            555555  55 28 Off",
    };

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        File dir = new File("src/main/res/drawable");
        for (String row : TABLE) {
            String[] f = row.trim().split("\\s+", 5);
            int rgb = Integer.parseInt(f[1], 16);
            int w = Integer.parseInt(f[2]), h = Integer.parseInt(f[3]);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(rgb));
            g.fillRect(0, 0, w, h);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            // black on light colours, white on dark ones
            int r = rgb >> 16, gr = (rgb >> 8) & 0xff, b = rgb & 0xff;
            g.setColor((299 * r + 587 * gr + 114 * b) / 1000 > 110 ? Color.BLACK : Color.WHITE);
            // the largest size up to 14 px (and 3/5 of the height) whose word fits with 2 px to spare
            Rectangle2D box = null;
            for (int size = Math.min(14, h * 3 / 5); size >= 8; size--) {
                g.setFont(new Font("DejaVu Sans Condensed", Font.BOLD, size));
                box = g.getFont().createGlyphVector(g.getFontRenderContext(), f[4]).getVisualBounds();
                if (box.getWidth() <= w - 4) {
                    break;
                }
            }
            g.drawString(f[4], (float) ((w - box.getWidth()) / 2 - box.getX()),
                    (float) ((h - box.getHeight()) / 2 - box.getY()));
            g.dispose();
            ImageIO.write(img, "png", new File(dir, f[0] + ".png"));
        }
    }
}
