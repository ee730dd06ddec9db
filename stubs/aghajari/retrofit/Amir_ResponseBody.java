// Stand-in for the aghajari.retrofit library's Amir_ResponseBody: the body of an answered request, written from
// the app's calls (getString, isReleased, Release). The body is read in full on the request's thread.
package aghajari.retrofit;

public class Amir_ResponseBody {
    private final String text;
    private boolean released;

    Amir_ResponseBody(String text) {
        this.text = text;
    }

    /** The body text (may be read many times until Release). */
    public String getString() {
        if (released) {
            throw new IllegalStateException("The response body was released.");
        }
        return text;
    }

    public boolean isReleased() {
        return released;
    }

    public void Release() {
        released = true;
    }
}
