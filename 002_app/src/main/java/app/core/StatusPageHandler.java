/*
 * Serves a small HTML status page and adds a line about HTTPS only when the request arrived over a
 * secure connection. As on the access page, any Origin header is copied back as
 * Access-Control-Allow-Origin.
 */
package app.core;

import arc.http.HttpRequest;

public class StatusPageHandler implements MethodHandler {
    public StatusPageHandler() {
    }

    @Override
    public HttpResponse handle(HttpRequest request) {
        // Only the request's secure flag shapes the body; no text from the request is placed in
        // the page.
        HttpResponse response=buildStatusPage(request.isSecure());
        String origin=request.getHeader("Origin");
        if(origin!=null) {
            response.addHeader("Access-Control-Allow-Origin",origin);
        }
        return response;
    }

    private HttpResponse buildStatusPage(boolean secure) {
        String content = "";
        content += "<html>";
        content += "<body>";
        content += "<div style=\"margin: 40px; border: 1px solid #ccc; padding: 20px; display: inline-block; font-family: sans-serif; font-size: 16px;\">";
        content += "<div>This is the status page for the Acmeware Desktop Integration (DTI) agent.</div>";
        if(secure) {
            content += "<div style=\"margin-top: 40px\">Your browser will (now) also be able to use the DTI with HTTPS.</div>";
        }
        content += "</div>";
        content += "</body>";
        content += "</html>";
        return new ContentResponse(content,"text/html");
    }
}
