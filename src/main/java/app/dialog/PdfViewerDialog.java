/*
 * Shows a PDF file in a full-screen dialog fragment, with a toolbar whose navigation button closes
 * it and a button that shares the file. newInstance puts the file both in a field and in the
 * arguments bundle, and onCreate reads it back from the bundle when the field is empty, as it is
 * after the fragment is recreated. onCreateView inflates the layout, wires the toolbar and share
 * button, then loads the file into the PDF view; with no file, the view stays blank and sharing
 * does nothing.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.services.Util;

public class PdfViewerDialog extends DialogFragment {
    /**
     * Set in onAttach and cleared in onDetach; the share click reads it, so it only works while
     * the fragment is attached.
     */
    private Context context;

    private File file;
    private Toolbar toolbar;
    private PDFView pdfView;
    private Button shareButton;

    /**
     * The file is kept in a field and also in the fragment arguments.
     */
    public static PdfViewerDialog newInstance(File pdfFile)
    {
        PdfViewerDialog f = new PdfViewerDialog();
        f.file = pdfFile;
        Bundle args = new Bundle();
        args.putSerializable("pdf_file", pdfFile);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is set only by newInstance, so on a recreated instance it is null and the file
        // is restored from the key "pdf_file".
        if (file == null && getArguments() != null)
            file = (File) getArguments().getSerializable("pdf_file");
        setStyle(STYLE_NORMAL, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.df_pdf_viewer, container, false);
        setupToolbar(view);
        // Must run before the share button setup and the PDF load, which both use the fields it
        // binds.
        bindViews(view);
        setupShareButton();
        loadPdf();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private void setupToolbar(View view)
    {
        toolbar = view.findViewById(R.id.toolbar_pdf);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void bindViews(View view)
    {
        pdfView = view.findViewById(R.id.pdfView);
        shareButton = view.findViewById(R.id.btn_pdf_share);
    }

    private void setupShareButton()
    {
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file != null)
                    Util.shareFile(context, file);
            }
        });
    }

    private void loadPdf()
    {
        if (file != null)
            pdfView.fromFile(file).load();
    }
}
