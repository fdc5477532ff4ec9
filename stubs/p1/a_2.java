// Stand-in for the ESC/POS thermal printer library (a device): obfuscated base printer connection. Instead of a
// device it appends every formatted text it is sent to one file, <app files dir>/printer/printed.txt (<img> tags
// hold image rows as hex, see imaging.ImageTagEncoder), and draws that text's images one under another, as the
// paper would come out, to printer/printed-<n>.png (n counts the sends), so the receipt the code built can be read.
package p1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class a_2 {
    private static File outputFile() throws Exception {
        Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        File dir = new File(app.getFilesDir(), "printer");
        dir.mkdirs();
        return new File(dir, "printed.txt");
    }

    /** A write failure is thrown as the most derived connection exception, so every caller's catch takes it. */
    public void send(String formattedText) {
        try {
            File file = outputFile();
            drawPaper(formattedText, file.getParentFile());
            try (FileWriter out = new FileWriter(file, true)) {
                out.write(formattedText);
            }
        } catch (Exception e) {
            throw new c.c.a.g.b_2(e.getMessage());
        }
    }

    private static void drawPaper(String text, File dir) throws Exception {
        ArrayList<Bitmap> images = new ArrayList<>();
        int width = 1, height = 0;
        Matcher m = Pattern.compile("<img>(\\p{XDigit}{8,})</img>").matcher(text);
        while (m.find()) {
            String hex = m.group(1);
            int bytes = Integer.parseInt(hex.substring(0, 4), 16), h = Integer.parseInt(hex.substring(4, 8), 16);
            if (bytes == 0 || h == 0) continue;
            Bitmap image = Bitmap.createBitmap(bytes * 8, h, Bitmap.Config.ARGB_8888);
            int[] row = new int[bytes * 8];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < row.length; x++) {
                    int b = Character.digit(hex.charAt(8 + (y * bytes + x / 8) * 2 + (x % 8 < 4 ? 0 : 1)), 16);
                    row[x] = (b >> (3 - x % 4) & 1) == 1 ? Color.BLACK : Color.WHITE;
                }
                image.setPixels(row, 0, row.length, 0, y, row.length, 1);
            }
            images.add(image);
            width = Math.max(width, image.getWidth());
            height += h;
        }
        if (images.isEmpty()) return;
        Bitmap paper = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(paper);
        canvas.drawColor(Color.WHITE);
        int y = 0;
        for (Bitmap image : images) {
            canvas.drawBitmap(image, 0, y, null);
            y += image.getHeight();
        }
        int n = dir.list((d, name) -> name.endsWith(".png")).length + 1;
        try (FileOutputStream out = new FileOutputStream(new File(dir, "printed-" + n + ".png"))) {
            paper.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
