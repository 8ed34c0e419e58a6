/*
 * Holds the settings of a drawing pen or highlighter (type, behaviour, color, thickness,
 * highlighter type) and carries them through Android parcels. Each constructor also turns a color
 * into red, green, blue and alpha floats from 0 to 1, stored in _cf, which the channel getters
 * read. Regular pens take these floats from the given 0xAARRGGBB int, while highlighter pens take
 * them from the highlighter type's opaque color with a fixed alpha. writeToParcel writes five
 * values in a set order, and the parcel constructor reads them back in that order, rebuilding _cf
 * rather than storing it.
 */
package com.norletor.bindings.whiteboard.tools;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.norletor.bindings.cwbdocument.HighlighterType;
import com.norletor.bindings.smartgraphictypes.ColorConversion;
import com.norletor.bindings.smartgraphictypes.ColorF;

public class PenProperties implements ToolProperties, Parcelable {

    public static final int REGULAR_PEN = 0;
    public static final int CALLIGRAPHIC_PEN = 1;

    public static final int REGULAR_BEHAVIOUR = 0;
    public static final int TEXT_RECOGNITION_BEHAVIOUR = 1;

    private int _penType;
    private int _penBehaviour;
    private int _color = Color.BLACK;
    HighlighterType _highlighterType = HighlighterType.None;
    private float _thickness = 6.0f;
    /**
     * Derived from _color or _highlighterType at construction and never updated afterwards, so the
     * getters below return the floats fixed when the object was built.
     */
    private ColorF _cf;

    public static float DEFAULT_HIGHLIGHTER_WIDTH = 30.0f;
    /**
     * Alpha on the 0 to 255 scale, so a highlighter's float alpha is 128 / 255, about 0.502.
     */
    public static int DEFAULT_HIGHLIGHTER_OPACITY = 128;

    public int getPenType() {
        return _penType;
    }

    public int getPenBehaviour() {
        return _penBehaviour;
    }

    public HighlighterType getHighlighterType() { return _highlighterType; }

    public int getColor() {
        return _color;
    }

    public float getRed() {
        return _cf.red;
    }

    public float getGreen() {
        return _cf.green;
    }

    public float getBlue() {
        return _cf.blue;
    }

    public float getAlpha() {
        return _cf.alpha;
    }

    public float getThickness() {
        return _thickness;
    }

    /**
     * Default constructor, creates a regular black pen.
     */
    public PenProperties() {
        // _color still holds its default of black here, so this yields 0, 0, 0, 1.
        _cf = ColorConversion.parseColorToFloats(_color);
    }


    /**
     * Constructor - creates a pen with no highlighter type.
     *
     * @param penType - the pen type - regular or calligraphic (see constants).
     * @param penBehaviour - the pen behaviour - regular or text recognition.
     * @param color - a color (in a 0xAARRGGBB int format).
     * @param thickness - the thickness.
     */
    public PenProperties(int penType, int penBehaviour, int color, float thickness) {
        this._penType = penType;
        // Out-of-range types fall back to a regular pen; for example, 5 or -1 both become
        // REGULAR_PEN.
        if (penType < REGULAR_PEN || penType > CALLIGRAPHIC_PEN) {
            this._penType = REGULAR_PEN;
        }
        this._penBehaviour = penBehaviour;
        if (penBehaviour < REGULAR_BEHAVIOUR || penBehaviour > TEXT_RECOGNITION_BEHAVIOUR) {
            this._penBehaviour = REGULAR_BEHAVIOUR;
        }
        this._color = color;
        this._thickness = thickness;
        // The color's own alpha byte is kept, so 0x80FF0000 gives red 1.0 and alpha about 0.502.
        _cf = ColorConversion.parseColorToFloats(color);
    }

    /**
     * Constructor - highlighter only.
     * @param highlighterType - the highlighter type.
     * @param thickness - the thickness.
     */
    public PenProperties(HighlighterType highlighterType, float thickness) {
        this._penType = REGULAR_PEN;
        this._penBehaviour = REGULAR_BEHAVIOUR;
        this._highlighterType = highlighterType;
        this._thickness = thickness;
        // _color keeps its default of black; the highlighter's color exists only in _cf, built
        // from the type's opaque color plus the fixed opacity.
        _cf = ColorConversion.parseColorToFloats(highlighterType.getOpaqueColor(), DEFAULT_HIGHLIGHTER_OPACITY);
    }


    public PenProperties(int penType, int color, float thickness) {
        this(penType, REGULAR_BEHAVIOUR, color, thickness);
    }


    public PenProperties(HighlighterType highlighterType) {
        this(highlighterType, DEFAULT_HIGHLIGHTER_WIDTH);
    }

    /**
     * Reads fields in the order writeToParcel writes them: type, color, thickness, highlighter
     * value, then behaviour.
     */
    protected PenProperties(Parcel in) {
        this._penType = in.readInt();
        this._color = in.readInt();
        this._thickness = in.readFloat();
        this._highlighterType = HighlighterType.parseInt(in.readInt());
        // _cf is not in the parcel, so it is rebuilt by the same rule the constructors use.
        if (_highlighterType == HighlighterType.None) {
            this._cf = ColorConversion.parseColorToFloats(this._color);
        } else {
            this._cf = ColorConversion.parseColorToFloats(_highlighterType.getOpaqueColor(), DEFAULT_HIGHLIGHTER_OPACITY);
        }
        // When no data follows the highlighter value, behaviour falls back to regular.
        if (in.dataAvail() > 0) {
            this._penBehaviour = in.readInt();
        } else {
            this._penBehaviour = REGULAR_BEHAVIOUR;
        }

    }

    @Override
    public String toString() {
        return String.format("PenProperties{" +
                             "penType=%d, penBehaviour=%d, color=|%#x|, thickness=%f, " +
                             "highlighterType=%s",
                             _penType, _penBehaviour, _color, _thickness, _highlighterType.toString());
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal objects get equal hashes; _cf
        // is left out because it is derived.
        int result = 7;
        result = 31 * result + _penType;
        result = 31 * result + _penBehaviour;
        result = 31 * result + _color;
        result = 31 * result + Float.valueOf(_thickness).hashCode();
        result = 31 * result + _highlighterType.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        PenProperties penPropertiesObj = (PenProperties) obj;
        if (this._penType != penPropertiesObj._penType) return false;
        if (this._penBehaviour != penPropertiesObj._penBehaviour) return false;
        if (this._color != penPropertiesObj._color) return false;
        // Thickness is compared exactly, so values that differ only by rounding count as different
        // pens.
        if (this._thickness != penPropertiesObj._thickness) return false;
        if (this._highlighterType != penPropertiesObj._highlighterType) return false;

        return true;
    }

    public static final Creator<PenProperties> CREATOR = new Creator<PenProperties>() {
        @Override
        public PenProperties createFromParcel(Parcel in) {
            return new PenProperties(in);
        }

        @Override
        public PenProperties[] newArray(int size) {
            return new PenProperties[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reads in this exact order, so any change here must be matched
        // there.
        dest.writeInt(_penType);
        dest.writeInt(_color);
        dest.writeFloat(_thickness);
        dest.writeInt(_highlighterType.getValue());
        dest.writeInt(_penBehaviour);
    }
}
