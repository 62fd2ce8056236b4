/*
 * Stand-in for the TBS reader's TbsReaderView: shows the file named by the "filePath" entry of the
 * bundle plainly. Text files are shown as text, pictures as a picture, PDF files page by page;
 * office documents, which it cannot read, get a message naming the file. A tap on the view is
 * reported to the callback with action 5000, on which the app shows or hides its title bar.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {

    /** Told of the reader's actions. */
    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    static final int ACTION_TAP = 5000;

    private static final List<String> TEXT = Arrays.asList("txt", "log", "csv", "json", "xml", "html", "htm", "md");
    private static final List<String> PICTURES = Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "webp");
    /** Office documents and PDF files; of these only PDF files can be drawn. */
    private static final List<String> DOCUMENTS = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf");

    private final ReaderCallback callback;
    private final LinearLayout pages;
    private PdfRenderer renderer;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
        ScrollView scroll = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pages.setOnClickListener(view -> {
            if (this.callback != null) {
                this.callback.onCallBackAction(ACTION_TAP, null, null);
            }
        });
    }

    /** Whether files of this extension can be opened. */
    public boolean preOpen(String extension, boolean download) {
        String type = extension == null ? "" : extension.toLowerCase(Locale.ROOT);
        return TEXT.contains(type) || PICTURES.contains(type) || DOCUMENTS.contains(type);
    }

    public void openFile(Bundle bundle) {
        onStop();
        File file = new File(bundle.getString("filePath", ""));
        String name = file.getName();
        String type = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        try {
            if (TEXT.contains(type)) {
                addText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } else if (PICTURES.contains(type)) {
                addPicture(BitmapFactory.decodeFile(file.getPath()));
            } else if ("pdf".equals(type)) {
                renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                int width = Math.max(1, getResources().getDisplayMetrics().widthPixels);
                for (int index = 0; index < renderer.getPageCount(); index++) {
                    PdfRenderer.Page page = renderer.openPage(index);
                    Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth())),
                            Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(0xFFFFFFFF);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    page.close();
                    addPicture(bitmap);
                }
            } else {
                addText("This file cannot be shown here: " + name);
            }
        } catch (IOException | RuntimeException e) {
            pages.removeAllViews();
            addText("This file cannot be read: " + name);
        }
    }

    private void addText(String text) {
        TextView view = new TextView(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        pages.addView(view);
    }

    private void addPicture(Bitmap bitmap) {
        ImageView view = new ImageView(getContext());
        view.setAdjustViewBounds(true);
        view.setImageBitmap(bitmap);
        pages.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Closes the open file and clears the view. */
    public void onStop() {
        pages.removeAllViews();
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
    }
}
