/*
 * Value object whose references are stored as passed in. The stream may be null, while type and
 * entity are annotated non-null.
 */
package app.latency;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.connect.ping.select.PingEntity;

/**
 * 检测结果：输入流、检测类型与对应的 PingEntity
 */
public final class PingResult {
    public final PingEntity pingEntity;
    public final InputStream stream;
    @NotNull
    public final String type;

    public PingResult(@Nullable InputStream inputStream, @NotNull String type, @NotNull PingEntity pingEntity) {
        this.stream = inputStream;
        this.type = type;
        this.pingEntity = pingEntity;
    }
}
