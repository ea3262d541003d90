/*
 * Continuation that runs once a submit file has been prepared. accept forwards the file to
 * WorksUploader.onFilePrepared, together with the uploader, work and result listener bound by
 * create. Binding these three values at creation lets the static handler be used as a Consumer of
 * File alone, with no other state kept here.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.kmusic.sdk.module.net.API;

import java.io.File;

/**
 * 作品上传器中处理已准备好的文件
 */
final class PreparedFileConsumer implements com.iflytek.utils.function.Consumer<File> {

    private final WorksUploader owner;
    private final API.SubmitWork work;
    private final com.iflytek.utils.function.BiConsumer listener;

    private PreparedFileConsumer(WorksUploader owner, API.SubmitWork work, com.iflytek.utils.function.BiConsumer listener) {
        this.owner = owner;
        this.work = work;
        this.listener = listener;
    }

    public static com.iflytek.utils.function.Consumer<File> create(WorksUploader owner, API.SubmitWork work, com.iflytek.utils.function.BiConsumer listener) {
        return new PreparedFileConsumer(owner, work, listener);
    }

    @Override
    public void accept(File preparedFile) {
        WorksUploader.onFilePrepared(owner, work, listener, preparedFile);
    }

}
