package cn.dalrino.biyoudideshijie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cn.dalrino.biyoudideshijie.feature.photoselect.view.SelectPhotoCropLandActivity;
import cn.dalrino.biyoudideshijie.feature.unity.data.GetMediaResponse;
import cn.dalrino.biyoudideshijie.feature.unity.view.SelectSystemPhotoLandActivity;
import cn.dalrino.biyoudideshijie.utils.MMKVUtils;

import com.blankj.utilcode.util.GsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

public class PhotoTest extends UnityTestBase {

    @Before
    public void signIn() {
        MMKVUtils.INSTANCE.saveToken("player-token");
    }

    /**
     * Encodes a blank RGB image of the given size as PNG bytes. The tests compare the output of
     * two separate calls byte for byte, so the same size must give the same bytes.
     */
    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Answers the picker that the game's call opened as a phone's gallery would, with a file. */
    private Activity pick(Class<? extends Activity> type, byte[] picked) throws IOException {
        // The same cache file is overwritten on every pick.
        File file = new File(activity.getCacheDir(), "gallery_pick");
        Files.write(file.toPath(), picked);
        // The picker is built from the intent the game activity just started, so each test must
        // make its game call before pick.
        Activity picker = Robolectric.buildActivity(type, shadowOf(activity).getNextStartedActivity()).setup().get();
        Intent asked = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        shadowOf(picker).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return picker;
    }

    @Test
    public void mediaFromNativeSendsTheReviewedPhoto() throws Exception {
        activity.getMediaFromNative("{\"mediaType\":0}");
        Activity picker = pick(SelectSystemPhotoLandActivity.class, png(40, 30));
        GetMediaResponse media = GsonUtils.fromJson(awaitReply("getMediaFromNative").getData(), GetMediaResponse.class);
        String remote = media.getRemoteUrl();
        // The server builds the remote URL from the request's Host header, so it must begin with
        // the app's server_url followed by files/.
        assertTrue(remote, remote.startsWith(activity.getString(R.string.server_url) + "files/"));
        assertArrayEquals(png(40, 30), Files.readAllBytes(new File(media.getLocalUrl()).toPath()));
        // The part after the last slash is the key the server kept the upload under; for example,
        // …/files/review_123 gives review_123.
        assertArrayEquals(png(40, 30), server.files.get(remote.substring(remote.lastIndexOf('/') + 1)));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void refusedPhotoFinishesWithoutReply() throws Exception {
        activity.getMediaFromNative("{\"mediaType\":0}");
        // Bytes that ImageIO cannot read make the server's image review refuse the photo.
        Activity picker = pick(SelectSystemPhotoLandActivity.class, "not a picture".getBytes());
        // Waits up to 100 settle rounds, about 50 seconds, for the picker to close.
        for (int i = 0; i < 100 && !picker.isFinishing(); i++) {
            settle();
        }
        assertTrue(picker.isFinishing());
        assertTrue(replies("getMediaFromNative").isEmpty());
    }

    @Test
    public void systemAlbumCropsToTheRatioAsked() throws Exception {
        activity.openSystemAlbum("{\"albumType\":1,\"isCrop\":1,\"cropAspectRatio\":2.0,\"orientation\":true}");
        // A 60 by 60 picture cropped at ratio 2.0 keeps its full width of 60 and is cut to 60 /
        // 2.0 = 30 high.
        pick(SelectPhotoCropLandActivity.class, png(60, 60));
        BufferedImage saved = ImageIO.read(new File(awaitReply("openSystemAlbum").getData()));
        assertEquals(60, saved.getWidth());
        assertEquals(30, saved.getHeight());
    }

    @Test
    public void savedMediaGoesToTheAlbum() throws Exception {
        // The server serves this entry at files/cover.png, which is the URL the save call gets.
        server.files.put("cover.png", png(20, 10));
        activity.saveMediaToLocal("{\"mediaType\":1,\"mediaUrl\":\"" + activity.getString(R.string.server_url) + "files/cover.png\"}");
        assertEquals(1, awaitReply("saveMediaToLocal").isSuccess());
        // The first insert into the media store must be tagged as PNG.
        assertEquals("image/png", shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
    }
}
