/*
 * Callback that receives each multipart part as a form stream, together with its content id and
 * content type.
 */
package app.core;

import arc.http.MultipartFormInputStream;

public interface PartListener {
    void onPart(MultipartFormInputStream form, String contentId, String contentType);
}
