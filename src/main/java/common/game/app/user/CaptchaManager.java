/*
 * getInstance gives one shared instance, and each getCaptchaBitmap call picks a fresh code and
 * overwrites code, so a check against code only fits the most recent image. The image is 240 by 96
 * pixels, with four evenly spaced characters in random dark colors and three random lines drawn
 * over them.
 */
package common.game.app.user;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/** Makes the captcha: a random code of letters and digits drawn on a bitmap. */
public class CaptchaManager {
    /**
     * Leaves out 0, 1, i, l, o, I, L and O; that leaves 54 characters, so there are 54^4 =
     * 8,503,056 possible codes.
     */
    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKMNPQRSTUVWXYZ";
    private static final int LENGTH = 4;
    private static final int WIDTH = 240;
    private static final int HEIGHT = 96;
    private static CaptchaManager instance;

    private final Random random = new Random();
    /** The code last drawn by getCaptchaBitmap(). */
    public String code;

    public static synchronized CaptchaManager getInstance() {
        if (instance == null) {
            instance = new CaptchaManager();
        }
        return instance;
    }

    /** Makes a new code and returns it drawn, each character tilted, over a few noise lines. */
    public Bitmap getCaptchaBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = builder.toString();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(236, 236, 236));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < LENGTH; i++) {
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // Each character gets a quarter of the width, starting 12 pixels in, so x is 12, 72,
            // 132 and 192, on a baseline at y = 67.2.
            float x = WIDTH / (float) LENGTH * i + 12;
            float y = HEIGHT * 0.7f;
            canvas.save();
            // nextInt(30) - 15 gives a whole angle from -15 to 14 degrees about the baseline
            // point; save and restore keep each rotation from carrying into the next.
            canvas.rotate(random.nextInt(30) - 15, x, y);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
            canvas.restore();
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 3; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }
}
