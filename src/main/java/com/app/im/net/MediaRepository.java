/*
 * Uploads a local chat file to the gateway's resource endpoint and returns the parsed ImMediaBean
 * through the shared ComposeRespone chain. The request is built only when the Observable is
 * subscribed.
 */
package com.app.im.net;

import com.app.http.model.JsonNetConvert;
import com.app.im.bean.ImMediaBean;
import com.app.im.compose.ComposeRespone;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

public class MediaRepository {

    public static Observable<ImMediaBean> uploadImFile(final String filePath, final int fileType) {
        return Observable.create(new ObservableOnSubscribe<Call<ImMediaBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<ImMediaBean>> emitter) throws
                    Exception {
                // Adding a File as a param makes OkGo send this POST as multipart form data, with
                // the file and the fileType number as separate parts. filePath is not checked for
                // existence before the request is built.
                PostRequest request = OkGo.<ImMediaBean>post("https://gateway.medclinic.example/ms/api/mp/resource/chatResource/upload")
                        .params("file", new File(filePath))
                        .params("fileType", fileType)
                        .converter(new JsonNetConvert<ImMediaBean>(ImMediaBean
                                .class));
                emitter.onNext(request.adapt());
                emitter.onComplete();
            }
        })
                .compose(ComposeRespone.<ImMediaBean>applyOkGoCall())
                .compose(ComposeRespone.<ImMediaBean>applyObservableRespone())
                .compose(ComposeRespone.<ImMediaBean>applyObservableError())
                .compose(ComposeRespone.<ImMediaBean>applyObservableAsync());
    }


}
