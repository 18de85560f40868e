package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for android-pdfviewpager's PDFPagerAdapter: opens the PDF of that name in the app's cache, counts its
 * page objects (/Type /Page) and gives a plain numbered view a page (pages are not rendered); close() releases it.
 */
public class PDFPagerAdapter {
    private final Context context;
    private RandomAccessFile file;
    private int count;

    public PDFPagerAdapter(Context context, String fileName) {
        this.context = context;
        try {
            file = new RandomAccessFile(new File(context.getCacheDir(), fileName), "r");
            byte[] data = new byte[(int) file.length()];
            file.readFully(data);
            Matcher m = Pattern.compile("/Type\\s*/Page\\b").matcher(new String(data, StandardCharsets.ISO_8859_1));
            while (m.find()) {
                count++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        return count;
    }

    public View pageView(int position) {
        TextView page = new TextView(context);
        page.setBackgroundColor(Color.WHITE);
        page.setGravity(Gravity.CENTER);
        page.setText((position + 1) + "/" + count);
        return page;
    }

    public void close() {
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
