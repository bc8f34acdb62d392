/*
 * Builds rows of colour swatches and typeface samples. Each tap updates the live EditText preview
 * and the matching field. Done passes the fields and the text to the host BlendEditorActivity,
 * either restyling the current sticker or adding a new one. The edit flag is kept in the
 * fragment's arguments so it survives recreation.
 */
package com.raltetec.tatoos;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.raltetec.boyshairstylephotoeditor.R;

/**
 * Types a text and picks its colour, background colour and typeface. Opened for editing, it
 * starts from the selected text sticker and Done restyles it; otherwise Done adds a new one.
 */
public class TextEditorFragment extends Fragment {
    private static final String ARG_EDIT = "edit";
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
    private static final Typeface[] TYPEFACES = {Typeface.DEFAULT, Typeface.DEFAULT_BOLD,
            Typeface.SERIF, Typeface.MONOSPACE, Typeface.create(Typeface.SERIF, Typeface.ITALIC)};
    /**
     * Outside edit mode these start as 0 (transparent) and null, and Done passes them unchanged if
     * nothing was tapped.
     */
    private int textColor;
    private int backColor;
    private Typeface typeface;

    public static TextEditorFragment newInstance(boolean edit) {
        TextEditorFragment fragment = new TextEditorFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_EDIT, edit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.texteditorfragment, container, false);
        // The host must be BlendEditorActivity, otherwise this cast throws ClassCastException.
        BlendEditorActivity editor = (BlendEditorActivity) requireActivity();
        boolean edit = requireArguments().getBoolean(ARG_EDIT);
        EditText editText = view.findViewById(R.id.et_text);
        if (edit) {
            editText.setText(editor.getTextValue());
            textColor = editor.getTextColor();
            backColor = editor.getBackgroundColor();
            typeface = editor.getTypeFace();
        }
        LinearLayout textColors = view.findViewById(R.id.ll_textcolors);
        LinearLayout backColors = view.findViewById(R.id.ll_backcolors);
        LinearLayout fonts = view.findViewById(R.id.ll_fonts);
        // Each colour adds one swatch to the text row and one to the background row, so both rows
        // have eight.
        for (int color : COLORS) {
            addChoice(textColors, "", color, null).setOnClickListener(v -> {
                textColor = color;
                editText.setTextColor(color);
            });
            addChoice(backColors, "", color, null).setOnClickListener(v -> {
                backColor = color;
                editText.setBackgroundColor(color);
            });
        }
        for (Typeface face : TYPEFACES) {
            // Each font choice shows "Aa" in white on a transparent background, drawn in its own
            // typeface.
            addChoice(fonts, "Aa", Color.TRANSPARENT, face).setOnClickListener(v -> {
                typeface = face;
                editText.setTypeface(face);
            });
        }
        view.findViewById(R.id.btn_done).setOnClickListener(v -> {
            String text = editText.getText().toString();
            // Empty text adds or changes nothing, but enterFullScreen still runs, the same step
            // Cancel takes.
            if (!text.isEmpty()) {
                if (edit) {
                    editor.applyTextStyle(textColor, backColor, typeface, text);
                } else {
                    editor.addTextSticker(textColor, backColor, typeface, text);
                }
            }
            editor.enterFullScreen();
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> editor.enterFullScreen());
        return view;
    }

    private TextView addChoice(LinearLayout row, String text, int color, Typeface face) {
        TextView choice = new TextView(row.getContext());
        // 40 dp converted to pixels, for example 120 px at density 3. The margins are 4 raw
        // pixels, not dp.
        int size = Math.round(40 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(4, 4, 4, 4);
        choice.setText(text);
        choice.setTextColor(Color.WHITE);
        choice.setTypeface(face);
        choice.setBackgroundColor(color);
        row.addView(choice, params);
        return choice;
    }
}
