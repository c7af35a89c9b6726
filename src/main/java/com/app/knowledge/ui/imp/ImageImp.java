/*
 * Uploads images one at a time and collects the server's replies, parsed as MediaFileBean, in the
 * same order as the input. Each image goes through Luban first, and the first resulting file is
 * posted as "file" with the image message type code. The calls block the thread, and the first
 * failed status stops the loop with an IOException, so beans parsed for earlier images are not
 * returned. An empty list returns an empty list without any request.
 */
package com.app.knowledge.ui.imp;

import android.content.Context;

import com.app.http.media.MediaFileBean;
import com.app.imagepicker.model.ImageItem;
import com.app.luban.Luban;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.netease.nim.uikit.business.session.extension.IMEnum;

import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageImp {

    public static List<MediaFileBean> updateImage(Context context, List<ImageItem> images, Gson gson, Object tag) throws IOException {
        List<MediaFileBean> datas = new ArrayList<>();
        for (ImageItem image : images) {
            // The tag lets the caller cancel in-flight uploads through OkGo by the same object.
            PostRequest<String> post = OkGo.<String>post("http://upload.example/file/upload").tag(tag);
            // Only index 0 of Luban's result is used, since one path is loaded per request.
            File file = Luban.with(context.getApplicationContext()).load(image.path).get().get(0);
            post.params("file", file);
            post.params("fileType", IMEnum.MsgType.IMAGE.code);
            Response response = post.execute();
            // The response is closed before throwing, and the exception message carries the HTTP
            // status code.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Image upload failed with status " + response.code());
            }
            String result = response.body().string();
            MediaFileBean mediaFileBean = gson.fromJson(result, MediaFileBean.class);
            datas.add(mediaFileBean);

        }
        return datas;
    }
}
