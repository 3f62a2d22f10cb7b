/*
 * Answers a request for the access page with either a redirect or an HTML page. A referrer
 * parameter yields a redirect to that value. Otherwise a page is built that names the application
 * given in the request. In both cases handle then copies any Origin header back as
 * Access-Control-Allow-Origin.
 */
package app.core;

import arc.http.HttpRequest;

public class AccessPageHandler implements MethodHandler {
    public AccessPageHandler() {
    }

    @Override
    public HttpResponse handle(HttpRequest request) {
        HttpResponse response=buildAccessPage(request);
        String origin=request.getHeader("Origin");
        // The allow-origin header is added only when the request carries an Origin header, so a
        // request without one gets no such header.
        if(origin!=null) {
            response.addHeader("Access-Control-Allow-Origin",origin);
        }
        return response;
    }

    private HttpResponse buildAccessPage(HttpRequest request) {
        String referrer=request.getParameter("referrer");
        // A referrer parameter takes priority: the page is never built and the application
        // parameter is not read.
        if(referrer!=null) {
            return new RedirectResponse(referrer);
        }
        String application=request.getParameter("application");
        // A missing name falls back to a generic phrase, which is escaped like any other value but
        // has no special characters, so it passes through unchanged.
        if(application==null) {
            application="the application";
        }
        // the name comes from the request, so it must not be able to inject markup
        application=escapeHtml(application);
        String content = "";
        content += "<html>";
        content += "<body>";
        content += "<div style=\"margin: 40px; border: 1px solid #ccc; padding: 20px; display: inline-block; font-family: sans-serif; font-size: 16px;\">";
        content += "<div>This is the security access page for the Acmeware Desktop Integration (DTI) agent.</div>";
        content += "<div style=\"margin-top: 20px\">You can (now) use " + application +", as the DTI agent is now trusted.</div>";
        content += "<div style=\"margin-top: 10px\">Press the <b>BACK</b> button in the browser to return to " + application + "</div>";
        content += "</div>";
        content += "</body>";
        content += "</html>";
        return new ContentResponse(content,"text/html");
    }

    /**
     * Replaces the five characters that are special in HTML text and attribute values with entity
     * references and copies every other character as is. For example a&<b> becomes
     * a&amp;&lt;b&gt;. The work is done in a single pass, so an entity that was just written is
     * never escaped again. The builder starts at the input length because the output is never
     * shorter.
     */
    private static String escapeHtml(String text) {
        StringBuilder sb=new StringBuilder(text.length());
        for(int i=0;i<text.length();i++) {
            char c=text.charAt(i);
            switch(c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
