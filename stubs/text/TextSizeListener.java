// Stands in for Material's TextDrawableHelper.TextDrawableDelegate.
package text;

public interface TextSizeListener {
    void onTextSizeChange();
}
