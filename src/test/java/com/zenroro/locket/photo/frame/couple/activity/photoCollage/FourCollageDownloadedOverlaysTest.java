/*
 * Starts a local content server, points the app's API base URL at it, opens the four-photo collage
 * editor's overlay row and taps the row's last tile, then waits for nineteen more tiles to follow
 * it. For each of those tiles it compares pixel (1,1) of the thumbnail behind the tile's item
 * image with the same pixel of the bitmap in the tile's frame view. The server is stopped in a
 * finally block so a failed check still shuts it down.
 */
package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenroro.locket.photo.frame.couple.Host;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;

/** The four-photo editor's downloaded collage overlays: each tile shows the overlay of its thumbnail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FourCollageDownloadedOverlaysTest {
    @Test
    public void eachDownloadedTileShowsTheOverlayNamedLikeItsThumbnail() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            CollageEditorsTest four = new CollageEditorsTest(4);
            four.open();
            // Assigned after the editor opens but before the overlay tile is tapped, so the
            // request that tap is expected to start sees the local server's URL.
            Share.API_URL = server.getUrl();
            ViewGroup row = four.openRow("iv_menu_collage_overlay", "ll_row_collage_overlay");
            // The last child at open time is the tile that is tapped, and its index equals the
            // number of tiles before it; for example, 20 children give bundled = 19, and the
            // downloaded tiles are expected at indexes 19 to 37.
            int bundled = row.getChildCount() - 1;
            four.tapTile(row, bundled);
            // Waits both for all 19 new tiles and for the last one's frame bitmap, so the loop
            // below starts with the row fully built.
            Host.until(() -> row.getChildCount() == bundled + 19
                    && CollageEditorsTest.bitmapOf(frameOf(row, bundled + 18)) != null);
            for (int i = bundled; i < bundled + 19; i++) {
                Bitmap thumb = ((BitmapDrawable) row.getChildAt(i).findViewById(R.id.iv_item).getBackground()).getBitmap();
                // An effectively final copy of the loop index, because the lambda below cannot
                // capture i itself.
                int index = i;
                // Each tile's frame bitmap may arrive at a different time, so each tile is waited
                // for on its own before its pixel is read.
                Host.until(() -> CollageEditorsTest.bitmapOf(frameOf(row, index)) != null);
                assertEquals("tile " + i, thumb.getPixel(1, 1), CollageEditorsTest.bitmapOf(frameOf(row, i)).getPixel(1, 1));
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Returns null instead of throwing while the row has no child at i yet, so the waits above can
     * poll before the tiles exist.
     */
    private static ImageView frameOf(ViewGroup row, int i) {
        View tile = row.getChildAt(i);
        return tile == null ? null : tile.findViewById(R.id.iv_border);
    }
}
