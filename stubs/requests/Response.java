// Stands in for com.android.volley.Response: a parsed result.
package requests;

public class Response<T> {
    public final T result;

    public Response(T result) {
        this.result = result;
    }
}
