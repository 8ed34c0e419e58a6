/*
 * Chooses and inflates the panel picture that shows where the network cable goes. A caller first
 * asks getEthernetLayoutId for a layout, then passes a nonzero id to inflateEthernetGraphic, which
 * labels the first text view it finds. Only the context is kept, for inflation.
 */
package com.norletor.lib.PanelGraphic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Picture of the panel that shows where the network cable goes.
 */
public class PanelGraphic {
    private final Context mContext;

    public PanelGraphic(Context context) {
        mContext = context;
    }

    /**
     * One graphic serves every panel type the board reports; 0 when it reports none.
     */
    public int getEthernetLayoutId(String panelType, BoardModel model) {
        // The panel type only decides whether there is a graphic: any non-null type gives the same
        // layout.
        return panelType != null ? R.layout.panelgraphic_ethernet : 0;
    }

    /**
     * Inflates the graphic and puts the label on its first text view.
     */
    public View inflateEthernetGraphic(int layoutId, ViewGroup root, String label) {
        // attachToRoot is false, so root only supplies layout parameters and the caller must add
        // the returned view itself.
        View view = LayoutInflater.from(mContext).inflate(layoutId, root, false);
        TextView text = findText(view);
        if (text != null) {
            text.setText(label);
        }
        return view;
    }

    /**
     * Depth-first, parent before children, so the root itself wins if it is a TextView; subclasses
     * such as Button also match. With no text view in the tree it returns null and the label is
     * dropped.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
