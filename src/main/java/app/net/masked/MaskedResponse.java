package app.net.masked;

import android.util.Base64;

import com.gallarel.framework.network.NetException;

import java.nio.charset.Charset;
import java.util.HashMap;

import o1.a1;
import o1.d1;
import o1.e0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *    Класс для обработки ошибок и декодирования ответов с сервера.
 */
public class MaskedResponse {
    public MaskedResponse(final @NotNull String message) {
        this.error = new NetException(message);
    }

    public MaskedResponse(final @NotNull String message, final @NotNull a1 response) {
        this.error = new NetException(message);
        this.response = response;

        unmask("mask", 6);
    }

    public MaskedResponse(final @NotNull Exception exception) {
        this.error = new NetException(exception);
    }

    public final boolean isSuccessful() {
        a1 response = this.response;
        return response != null ? response.d() : false;
    }

    public final int getCode() {
        a1 response = this.response;
        return response != null ? response.j : -1;
    }

    @Nullable public final String getMessage() {
        String message;
        a1 response = this.response;
        if (response != null && (message = response.i) != null) {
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
            a1 res = this.response;
            if (res != null) {
                e0 headers = res.l;
                if (headers != null) {
                    int size = headers.size();
                    HashMap<String, String> map = new HashMap<String, String>(size);
                    int index = 0;

                    int count;
                    for(count = size; index < count; ++index) {
                        String name = headers.b(index);
                        String value = headers.f(index);
                        map.put(name, value);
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
    public MaskedResponse(a1 response, String keyName, int skip, int defaults) {
        String headerKey;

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
            a1 res = this.response;
            if (res != null) {
                d1 responseBody = res.m;
                if (responseBody != null) {
                    body = responseBody.i();
                } else {
                    body = null;
                }
            } else {
                body = null;
            }
        } catch (Exception e) {
            body = null;
        }

        String key = null;
        a1 res = this.response;
        if (res != null) {
            key = res.c(keyName, null);
        }

        if (key != null && key.length() > skip && body != null) {
            key = key.substring(skip);

            byte[] bodyBytes = body.getBytes(kotlin.text.Charsets.UTF_8);

            byte[] decoded = Base64.decode(bodyBytes, 2);

            Charset charset = kotlin.text.Charsets.UTF_8;
            byte[] keyBytes = key.getBytes(charset);

            byte[] ds = new byte[decoded.length];

            for (int i = 0; i < decoded.length; i++) {
                ds[i] = (byte) (keyBytes[i % keyBytes.length] ^ decoded[i]);
            }

            body = new String(ds, charset);
        }

        this.decodedBody = body;
    }

    @Nullable
    public a1 response;

    @Nullable public NetException error;

    @Nullable
    public String decodedBody;
}
