/*
 * Checks that a ToolEvent holding a ToolID and PenProperties comes back equal after being written
 * to and read from a Parcel. It also checks that PenProperties expose their colour as float
 * channels, including a highlighter's alpha, and that out-of-range ToolID values fall back to enum
 * defaults. The second test hand-writes a PenProperties parcel that has no behaviour field and
 * checks that it still reads.
 */
package com.norletor.commoncommandbar.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Color;
import android.os.Parcel;

import com.norletor.bindings.cwbdocument.HighlighterType;
import com.norletor.bindings.whiteboard.tools.PenProperties;
import com.norletor.boardtoolid.PreferredToolColorIndex;
import com.norletor.boardtoolid.ToolID;
import com.norletor.boardtoolid.ToolType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolEventTest {

    /**
     * Writes the event, rewinds the parcel to position zero, then reads it back with this class's
     * loader. Without the rewind, the read would start after the written bytes and find nothing.
     */
    private static ToolEvent roundTrip(ToolEvent event) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(event, 0);
        parcel.setDataPosition(0);
        ToolEvent read = parcel.readParcelable(ToolEvent.class.getClassLoader());
        parcel.recycle();
        return read;
    }

    @Test
    public void toolIdsAndPenPropertiesSurviveAParcel() {
        ToolID bluePen = new ToolID(ToolType.Pen, PreferredToolColorIndex.Blue);
        PenProperties textPen = new PenProperties(PenProperties.CALLIGRAPHIC_PEN,
                PenProperties.TEXT_RECOGNITION_BEHAVIOUR, Color.BLUE, 3f);
        ToolEvent read = roundTrip(new ToolEvent(bluePen, textPen));
        assertEquals(bluePen, read.getToolID());
        // Equal hash codes after the trip let a ToolID read from a parcel still find entries keyed
        // by the one that was sent.
        assertEquals(bluePen.hashCode(), read.getToolID().hashCode());
        assertEquals(textPen, read.getPenProperties());
        // Color.BLUE has a blue component of 255, so the channel reads 255 / 255 = 1f exactly.
        assertEquals(1f, read.getPenProperties().getBlue(), 0);

        // a highlighter's float colour is its own colour at half opacity
        PenProperties green = roundTrip(new ToolEvent(bluePen, new PenProperties(HighlighterType.Green))).getPenProperties();
        assertEquals(HighlighterType.Green, green.getHighlighterType());
        assertEquals(1f, green.getGreen(), 0);
        assertEquals(0f, green.getRed(), 0);
        // The alpha channel is 128 / 255, about 0.50196, so the comparison needs a small tolerance
        // rather than 0.
        assertEquals(128 / 255f, green.getAlpha(), 1e-6);
        assertNotEquals(new PenProperties(HighlighterType.Yellow), green);

        // unknown values read as Unknown/None instead of failing
        ToolID unknown = new ToolID(99, 99);
        assertEquals(ToolType.Unknown, unknown.getToolType());
        assertEquals(PreferredToolColorIndex.None, unknown.getPreferredToolColorIndex());
        assertNotEquals(bluePen, unknown);
    }

    @Test
    public void penPropertiesFromAnOlderSenderHaveRegularBehaviour() {
        Parcel parcel = Parcel.obtain();
        // Writes type, colour, width and highlighter value in that order, with no behaviour int
        // between them, the way the test name says an older sender writes them.
        parcel.writeInt(PenProperties.REGULAR_PEN);
        parcel.writeInt(Color.RED);
        parcel.writeFloat(5f);
        parcel.writeInt(HighlighterType.None.getValue());
        parcel.setDataPosition(0);
        PenProperties read = PenProperties.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Equality with the three-argument constructor shows that the missing field is read as its
        // default.
        assertEquals(new PenProperties(PenProperties.REGULAR_PEN, Color.RED, 5f), read);
        assertEquals(1f, read.getRed(), 0);
    }
}
