/*
 * Writes parcelable map values to a Parcel and reads them back through their creators, expecting
 * equal objects. It also checks that a type 3 cap keeps its binder, and that the constructors
 * reject bad combinations of type, binder and width.
 */
package app.maps.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapParcelsTest {

    /**
     * The value is written from position zero. The parcel is recycled in finally, so it goes back
     * to the pool even when the creator throws.
     */
    private static Object roundTrip(Parcelable value, Parcelable.Creator<?> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            // Writing leaves the position at the end of the data, so it must be rewound or the
            // read would start past it.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void capsTileAndCoordinatesComeBackEqual() {
        // A type 1 cap is built with no binder and no width.
        Cap round = new Cap(1, null, null);
        assertEquals(round, roundTrip(round, Cap.CREATOR));
        ReferenceCap reference = new ReferenceCap(2, 3.5f);
        Object read = roundTrip(reference, ReferenceCap.CREATOR);
        // The creator must rebuild the subclass, not a plain Cap.
        assertEquals(ReferenceCap.class, read.getClass());
        assertEquals(reference, read);

        Tile tile = (Tile) roundTrip(new Tile(256, 128, new byte[] {1, 2, 3}), Tile.CREATOR);
        assertEquals(256, tile.width);
        assertEquals(128, tile.height);
        assertArrayEquals(new byte[] {1, 2, 3}, tile.data);

        LatLng point = new LatLng(52.52, -13.4);
        // An explicit creator instance is passed rather than a static CREATOR field.
        assertEquals(point, roundTrip(point, new LatLngCreator()));
        LatLngBounds bounds = new LatLngBounds(new LatLng(-1, -2), new LatLng(3, 4));
        assertEquals(bounds, roundTrip(bounds, new LatLngBoundsCreator()));
    }

    @Test
    public void bitmapCapKeepsItsBinderAndNeedsAPositiveWidth() {
        IObjectWrapper bitmap = ObjectWrapper.wrap("bitmap");
        // CapCreator throws unless the binder comes back as a descriptor
        assertEquals("[Cap: type=3]", roundTrip(new Cap(3, bitmap.asBinder(), 2f), Cap.CREATOR).toString());

        assertThrows(IllegalArgumentException.class, () -> new Cap(3, bitmap.asBinder(), 0f));
        assertThrows(IllegalArgumentException.class, () -> new Cap(3, null, 2f));
        assertThrows(IllegalArgumentException.class, () -> new ReferenceCap(3, 2f));
    }
}
