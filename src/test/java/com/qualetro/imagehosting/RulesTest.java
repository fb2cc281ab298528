/*
 * Checks the app's rules without the UI: per-host size and MIME limits, how host URLs and upload
 * file names are built, the MD5 helper, UriAnalyser resolving or copying a Uri, and the parsing of
 * sm.ms, Weibo and Set-Cookie answers. sized and mime make cheap inputs: a file of an exact
 * length, and Options carrying only outMimeType.
 */
package com.qualetro.imagehosting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.qualetro.imagehosting.model.SmmsResModel;
import com.qualetro.imagehosting.model.WeiboPreLoginResModel;
import com.qualetro.imagehosting.model.WeiboResModel;
import com.qualetro.imagehosting.retrofit.RetrofitHelper;
import com.qualetro.imagehosting.util.FileUtil;
import com.qualetro.imagehosting.util.ImgUtil;
import com.qualetro.imagehosting.util.SmmsUtil;
import com.qualetro.imagehosting.util.WeiboUtil;
import com.qualetro.lib.urianalyser.UriAnalyser;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import okhttp3.Headers;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static File sized(long length) throws Exception {
        File file = File.createTempFile("sized", ".png");
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // setLength grows the empty temp file to the exact byte count, so a size such as 5 MiB
            // + 1 costs no writes.
            raf.setLength(length);
        }
        return file;
    }

    private static BitmapFactory.Options mime(String mimeType) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outMimeType = mimeType;
        return options;
    }

    @Test
    public void hostLimits() throws Exception {
        // The limits are inclusive. For sm.ms, 5 * 1024 * 1024 = 5,242,880 bytes passes and
        // 5,242,881 fails. Weibo allows up to 20,971,520 bytes. An empty file and null are
        // refused.
        assertTrue(SmmsUtil.isFileOk(sized(5 * 1024 * 1024)));
        assertFalse(SmmsUtil.isFileOk(sized(5 * 1024 * 1024 + 1)));
        assertFalse(SmmsUtil.isFileOk(sized(0)));
        assertFalse(SmmsUtil.isFileOk(null));
        assertTrue(WeiboUtil.isFileOk(sized(20 * 1024 * 1024)));
        assertFalse(WeiboUtil.isFileOk(sized(20 * 1024 * 1024 + 1)));
        // sm.ms takes all four types, while Weibo's expected answer is true for each type except
        // image/bmp. The type string serves as the failure message.
        for (String type : new String[]{"image/jpeg", "image/png", "image/gif", "image/bmp"}) {
            assertTrue(type, SmmsUtil.isTypeOk(mime(type)));
            assertEquals(type, !type.equals("image/bmp"), WeiboUtil.isTypeOk(mime(type)));
        }
        assertFalse(SmmsUtil.isTypeOk(mime("image/webp")));
        assertFalse(SmmsUtil.isTypeOk(mime(null)));
    }

    @Test
    public void urlsOfTheHosts() {
        // sm.ms keeps the path but moves it to https on ooo.0o0.ooo, and null stays null. Weibo
        // builds wx1.sinaimg.cn/large/<pid>, ending in .gif for GIFs and .jpg for any other type,
        // PNG included.
        assertEquals("https://ooo.0o0.ooo/2017/01/a.png", SmmsUtil.toOooUrl("http://i.example/2017/01/a.png"));
        assertNull(SmmsUtil.toOooUrl(null));
        assertEquals("https://wx1.sinaimg.cn/large/abc.gif", WeiboUtil.makeUrl("abc", "image/gif"));
        assertEquals("https://wx1.sinaimg.cn/large/abc.jpg", WeiboUtil.makeUrl("abc", "image/png"));
    }

    @Test
    public void fileNamesTakeTheSuffixOfTheirType() throws Exception {
        // A name without a suffix gains one from the type. A wrong suffix is replaced and the
        // directory dropped. With a null type, the name is kept as it is.
        assertEquals("1500000000.png", ImgUtil.getFileNameWithSuffixFixed(new File("1500000000"), mime("image/png")));
        assertEquals("a.gif", ImgUtil.getFileNameWithSuffixFixed(new File("/x/a.jpg"), mime("image/gif")));
        assertEquals("a.jpg", ImgUtil.getFileNameWithSuffixFixed(new File("a.jpg"), mime(null)));

        // picture() gives a real PNG, so bounds are decoded through a file Uri: the type is
        // image/png and the width 60.
        BitmapFactory.Options options = ImgUtil.getBmpOptions(RuntimeEnvironment.getApplication(),
                Uri.fromFile(Host.picture(0x102030)));
        assertEquals("image/png", options.outMimeType);
        assertEquals(60, options.outWidth);
    }

    @Test
    public void md5OfAFile() throws Exception {
        File file = File.createTempFile("abc", ".txt");
        Files.write(file.toPath(), "abc".getBytes());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtil.getFileMD5(file));
        assertNull(FileUtil.getFileMD5(new File("/no/such/file")));
    }

    @Test
    public void uriAnalyserFindsOrCopiesTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = Host.picture(0x405060), target = File.createTempFile("copy", "");
        // For a file Uri of an existing file, that file itself is returned. A content Uri is
        // copied into target, which is returned and then holds the registered bytes. A missing
        // file or a null Uri gives null.
        assertEquals(file, UriAnalyser.getRealFileAccessible(context, Uri.fromFile(file), target));

        Uri content = Uri.parse("content://media/external/images/1");
        shadowOf(context.getContentResolver()).registerInputStream(content, new ByteArrayInputStream("bytes".getBytes()));
        assertEquals(target, UriAnalyser.getRealFileAccessible(context, content, target));
        assertEquals("bytes", new String(Files.readAllBytes(target.toPath())));

        assertNull(UriAnalyser.getRealFileAccessible(context, Uri.fromFile(new File("/no/such/file")), target));
        assertNull(UriAnalyser.getRealFileAccessible(context, null, target));
    }

    @Test
    public void answersOfTheHosts() {
        // On success, data.url comes back on the ooo.0o0.ooo host. On error, msg is kept and there
        // is no URL.
        SmmsResModel ok = new Gson().fromJson("{\"code\":\"success\",\"data\":{\"url\":\"https://i.example/a.png\",\"delete\":\"d\"}}", SmmsResModel.class);
        assertTrue(ok.isSuccessful());
        assertEquals("https://ooo.0o0.ooo/a.png", ok.getNiceImgUrl());
        SmmsResModel error = new Gson().fromJson("{\"code\":\"error\",\"msg\":\"No files were uploaded.\"}", SmmsResModel.class);
        assertFalse(error.isSuccessful());
        assertEquals("No files were uploaded.", error.getMsg());
        assertNull(error.getNiceImgUrl());

        // Other text, here a meta tag, may precede Weibo's JSON. The pid of pic_1 makes the URL.
        // Code A20001 parses but is not successful, and text without JSON parses to null.
        WeiboResModel pic = WeiboResModel.parse("<meta x=\"1\" />{\"code\":\"A00006\",\"data\":{\"pics\":{\"pic_1\":{\"pid\":\"p1\"}}}}");
        assertEquals("https://wx1.sinaimg.cn/large/p1.gif", pic.getUrl("image/gif"));
        WeiboResModel refused = WeiboResModel.parse("{\"code\":\"A20001\"}");
        assertFalse(refused.isSuccessful());
        assertNull(refused.getUrl("image/png"));
        assertNull(WeiboResModel.parse("no json"));

        // The pre-login JSON arrives wrapped in a callback call. rsakv is a string read as a
        // number, showpin 1 reads as true, and an answer holding only a nonce parses to null.
        WeiboPreLoginResModel pre = WeiboPreLoginResModel.parse(
                "cb({\"servertime\":1500000000,\"nonce\":\"N0NCE\",\"pubkey\":\"AB\",\"rsakv\":\"1330428213\",\"showpin\":1,\"pcid\":\"gz-1\"})");
        assertEquals(1500000000, pre.getServerTime());
        assertEquals("N0NCE", pre.getNonce());
        assertEquals(1330428213, pre.getRsakv());
        assertTrue(pre.isShowPin());
        assertEquals("gz-1", pre.getPinCodeId());
        assertNull(WeiboPreLoginResModel.parse("{\"nonce\":\"N\"}"));

        // Each Set-Cookie value is kept whole, attributes included, and is followed by "; ", so
        // the result ends with a separator. Headers without Set-Cookie give null.
        assertEquals("SUB=a; path=/; SUBP=b; ", RetrofitHelper.getCookie(
                Headers.of("Set-Cookie", "SUB=a; path=/", "Set-Cookie", "SUBP=b")));
        assertNull(RetrofitHelper.getCookie(Headers.of()));
    }
}
