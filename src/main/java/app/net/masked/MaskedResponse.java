/*
 * Wraps an OkHttp Response or a failure as one result, exposing status, message and headers, and
 * turning the body into decodedBody. Constructors given a response call unmask at once, which
 * reads the body, optionally undoes a header-keyed masking, and stores the text. Every getter
 * falls back to a default when response is null.
 */
package app.net.masked;

import android.util.Base64;

import com.gallarel.framework.network.NetException;

import java.nio.charset.Charset;
import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *    Класс для обработки ошибок и декодирования ответов с сервера.
 */
public class MaskedResponse {
    public MaskedResponse(final @NotNull String message) {
        // No response is kept here, so isSuccessful is false, getCode is -1 and getMessage comes
        // from the error.
        this.error = new NetException(message);
    }

    public MaskedResponse(final @NotNull String message, final @NotNull Response response) {
        this.error = new NetException(message);
        this.response = response;

        // error is still set from message here, and unmask uses the "mask" header with its first 6
        // characters skipped.
        unmask("mask", 6);
    }

    public MaskedResponse(final @NotNull Exception exception) {
        this.error = new NetException(exception);
    }

    public final boolean isSuccessful() {
        Response response = this.response;
        return response != null ? response.isSuccessful() : false;
    }

    public final int getCode() {
        Response response = this.response;
        return response != null ? response.code() : -1;
    }

    @Nullable public final String getMessage() {
        String message;
        Response response = this.response;
        // Prefers the HTTP status message; only without a response does the error's message apply,
        // and null comes back if both are missing.
        if (response != null && (message = response.message()) != null) {
            return message;
        } else {
            NetException error = this.error;
            String errorMessage;
            if (error != null) {
                errorMessage = error.getMessage();
            } else {
                errorMessage = null;
            }

            return errorMessage;
        }
    }

    @Nullable public final HashMap<String, String> getHeaders() {
        try {
            Response res = this.response;
            if (res != null) {
                Headers headers = res.headers();
                if (headers != null) {
                    int size = headers.size();
                    HashMap<String, String> map = new HashMap<String, String>(size);
                    int index = 0;

                    int count;
                    // One entry per header line; since names are lowercased, a repeated header
                    // keeps only its last value.
                    for(count = size; index < count; ++index) {
                        String name = headers.name(index);
                        String value = headers.value(index);
                        map.put(name.toLowerCase(java.util.Locale.ROOT), value); // header names are case-insensitive
                    }

                    return map;
                }
            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     *    Конструктор с битовой маской значений по умолчанию: бит 2 задаёт заголовок "mask"
     * (без него имя заголовка равно null), бит 4 задаёт пропуск 6 символов.
     * Переданное имя заголовка не используется.
     *
     * @param response Ответ сервера.
     * @param keyName Имя заголовка (не используется).
     * @param skip Сколько символов в начале значения заголовка необходимо пропустить.
     * @param defaults Битовая маска значений по умолчанию.
     */
    public MaskedResponse(Response response, String keyName, int skip, int defaults) {
        String headerKey;

        // Example: defaults 6 sets both bits, so the header is "mask" and skip becomes 6 whatever
        // was passed; defaults 0 leaves the header null, so unmask only stores the raw body.
        if ((defaults & 2) != 0) {
            headerKey = "mask";
        } else {
            headerKey = null;
        }

        if ((defaults & 4) != 0) {
            skip = 6;
        }

        this.response = response;
        this.unmask(headerKey, skip);
    }

    /**
     *    Метод декодирования ответа: тело ответа декодируется из Base64, затем каждый байт
     * складывается по исключающему ИЛИ с байтами значения заголовка, которые повторяются по кругу.
     *
     * @param keyName Заголовок, содержащий строку декодирования.
     * @param skip Пропуск первых символов в значении заголовка.
     */
    public final void unmask(String keyName, int skip) {
        String body;
        try {
            Response res = this.response;
            if (res != null) {
                ResponseBody responseBody = res.body();
                if (responseBody != null) {
                    // string() reads and closes the body, so it can be consumed once per response;
                    // a failure is recorded in error and leaves decodedBody null.
                    body = responseBody.string();
                } else {
                    body = null;
                }
            } else {
                body = null;
            }
        } catch (Exception e) {
            body = null;
            this.error = new NetException(e);
        }

        String key = null;
        Response res = this.response;
        if (res != null && keyName != null) {
            key = res.header(keyName, null);
        }

        // Decoding runs only when the header exists, is longer than skip and the body was read;
        // otherwise the raw body, or null, is stored unchanged. The length check also keeps
        // keyBytes non-empty, so the modulo never divides by zero.
        if (key != null && key.length() > skip && body != null) {
            key = key.substring(skip);

            byte[] bodyBytes = body.getBytes(kotlin.text.Charsets.UTF_8);

            // Invalid Base64 makes decode throw IllegalArgumentException, which is outside the try
            // block and reaches the caller, including the constructors.
            byte[] decoded = Base64.decode(bodyBytes, 2);

            Charset charset = kotlin.text.Charsets.UTF_8;
            byte[] keyBytes = key.getBytes(charset);

            byte[] ds = new byte[decoded.length];

            for (int i = 0; i < decoded.length; i++) {
                // Example: with key bytes k0 k1 k2 and five decoded bytes, the key indexes run 0,
                // 1, 2, 0, 1.
                ds[i] = (byte) (keyBytes[i % keyBytes.length] ^ decoded[i]);
            }

            // The result is read as UTF-8, so byte sequences that are not valid UTF-8 become
            // replacement characters.
            body = new String(ds, charset);
        }

        this.decodedBody = body;
    }

    @Nullable
    public Response response;

    @Nullable public NetException error;

    @Nullable
    public String decodedBody;
}
