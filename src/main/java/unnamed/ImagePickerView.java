/*
 * Callbacks an image-picking screen implements to show images, selections with their groups,
 * errors, loading state and completion.
 */
package unnamed;

import com.esafirm.imagepicker.model.Image;

import java.util.List;

public interface ImagePickerView extends BaseView {

  void showImages(List<Image> images);

  void showSelection(List<Image> images, List<ImageGroup> groups);

  void showError(Throwable throwable);

  void setLoading(boolean isLoading);

  void hideLoading();

  void onFinish();
}
