/*
 * Emulates view transform properties (translation, rotation, scale, pivot and alpha) by attaching
 * a zero-length, fill-after Animation to a view and rebuilding its drawing matrix from this
 * object's fields. forView hands out one instance per view, kept in a weak map and replaced when
 * the view's current animation is a different one. Each setter records the old on-screen bounds,
 * stores the new value, then invalidates the union of old and new bounds on the parent so both
 * areas repaint. applyTransform builds the matrix in a fixed order: rotation about the pivot,
 * scale about the pivot, then translation.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class TransformAnimation extends Animation {
  /**
   * Weak keys let a view and its entry be collected, and the values reach the view only through
   * viewRef, so they do not keep it alive.
   */
  public static final WeakHashMap<View, TransformAnimation> animations = new WeakHashMap();
  public final WeakReference<View> viewRef;
  public final Camera camera;
  public float translationX;
  public float translationY;
  public float alpha;
  public float scaleX;
  public float scaleY;
  public float rotationX;
  public float rotationY;
  public float rotationZ;
  public float pivotX;
  public float pivotY;
  public boolean pivotSet;
  public final RectF bounds;
  public final RectF tempRect;
  public final Matrix currentMatrix;
  public static final boolean isLegacy;

  public static TransformAnimation forView(View view) {
    TransformAnimation animation = (TransformAnimation)animations.get(view);
    // A view whose animation was replaced or cleared gets a fresh instance, so all values start
    // again from their defaults.
    if (animation == null || animation != view.getAnimation()) {
      animation = new TransformAnimation(view);
      animations.put(view, animation);
    }

    return animation;
  }

  public void setTranslationX(float value) {
    if (this.translationX != value) {
      // Bounds are taken before the field changes, so invalidateRect can cover where the view was
      // drawn as well as where it will be drawn.
      this.updateBounds();
      this.translationX = value;
      this.invalidateRect();
    }
  }

  public void setTranslationY(float value) {
    if (this.translationY != value) {
      this.updateBounds();
      this.translationY = value;
      this.invalidateRect();
    }
  }

  public void setX(float x) {
    View view = (View)this.viewRef.get();
    if (view != null) {
      // Turns an x in parent coordinates into a translation; example: left 30 and x 50 give
      // translationX 20.
      this.setTranslationX(x - (float)view.getLeft());
    }
  }

  public void setY(float y) {
    View view = (View)this.viewRef.get();
    if (view != null) {
      this.setTranslationY(y - (float)view.getTop());
    }
  }

  public final void applyTransform(Matrix matrix, View view) {
    float width = (float)view.getWidth();
    float height = (float)view.getHeight();
    // Until a pivot setter runs, both pivots are the center; once either is set, pivotSet covers
    // both, so setting only pivotX leaves pivotY at its field value, which is 0 by default.
    float pivotX = this.pivotSet ? this.pivotX : width / 2.0F;
    float pivotY = this.pivotSet ? this.pivotY : height / 2.0F;
    float rotationX = this.rotationX;
    float rotationY = this.rotationY;
    float rotationZ = this.rotationZ;
    if (rotationX != 0.0F || rotationY != 0.0F || rotationZ != 0.0F) {
      Camera camera = this.camera;
      camera.save();
      camera.rotateX(rotationX);
      camera.rotateY(rotationY);
      camera.rotateZ(-rotationZ);
      camera.getMatrix(matrix);
      camera.restore();
      // Camera rotates about the origin, so translating by minus the pivot before and by the pivot
      // after makes the view turn around the pivot.
      matrix.preTranslate(-pivotX, -pivotY);
      matrix.postTranslate(pivotX, pivotY);
    }

    float scaleX = this.scaleX;
    float scaleY = this.scaleY;
    if (scaleX != 1.0F || scaleY != 1.0F) {
      matrix.postScale(scaleX, scaleY);
      // This shift keeps the pivot fixed under scaling; example: width 100, pivotX 50 and scaleX 2
      // give dx = -0.5 * 100 = -50, so x 50 scales to 100 and moves back to 50.
      float dx = -(pivotX / width) * (scaleX * width - width);
      float dy = -(pivotY / height) * (scaleY * height - height);
      matrix.postTranslate(dx, dy);
    }

    // Translation comes last, so it is neither scaled nor rotated.
    matrix.postTranslate(this.translationX, this.translationY);
  }

  public final void computeBounds(RectF rect, View view) {
    rect.set(0.0F, 0.0F, (float)view.getWidth(), (float)view.getHeight());
    Matrix matrix = this.currentMatrix;
    matrix.reset();
    this.applyTransform(matrix, view);
    matrix.mapRect(rect);
    // The matrix works in view-local coordinates, and offsetting by left and top puts the bounds
    // in the parent coordinates that invalidateRect uses.
    rect.offset((float)view.getLeft(), (float)view.getTop());
    float swap;
    // Swapping the edges keeps left <= right and top <= bottom in case the mapping flipped the
    // rectangle.
    if (rect.right < rect.left) {
      swap = rect.right;
      rect.right = rect.left;
      rect.left = swap;
    }

    if (rect.bottom < rect.top) {
      swap = rect.top;
      rect.top = rect.bottom;
      rect.bottom = swap;
    }
  }

  @Override
  public void applyTransformation(float interpolatedTime, Transformation transformation) {
    View view = (View)this.viewRef.get();
    if (view != null) {
      // Runs each time the view draws with this animation, writing the stored alpha and matrix
      // into the frame's transformation.
      transformation.setAlpha(this.alpha);
      Matrix matrix = transformation.getMatrix();
      this.applyTransform(matrix, view);
    }

  }

  public float getAlpha() {
    return this.alpha;
  }

  public float getPivotX() {
    return this.pivotX;
  }

  public float getPivotY() {
    return this.pivotY;
  }

  public float getRotationZ() {
    return this.rotationZ;
  }

  public float getRotationX() {
    return this.rotationX;
  }

  public float getRotationY() {
    return this.rotationY;
  }

  public float getScaleX() {
    return this.scaleX;
  }

  public float getScaleY() {
    return this.scaleY;
  }

  public int getScrollX() {
    View view = (View)this.viewRef.get();
    return view == null ? 0 : view.getScrollX();
  }

  public int getScrollY() {
    View view = (View)this.viewRef.get();
    return view == null ? 0 : view.getScrollY();
  }

  public float getTranslationX() {
    return this.translationX;
  }

  public float getTranslationY() {
    return this.translationY;
  }

  public float getX() {
    View view = (View)this.viewRef.get();
    return view == null ? 0.0F : (float)view.getLeft() + this.translationX;
  }

  public float getY() {
    View view = (View)this.viewRef.get();
    return view == null ? 0.0F : (float)view.getTop() + this.translationY;
  }

  public final void invalidateRect() {
    View view = (View)this.viewRef.get();
    // A view without a parent has no region to invalidate, so nothing is done.
    if (view != null && view.getParent() != null) {
      RectF rect = this.tempRect;
      this.computeBounds(rect, view);
      rect.union(this.bounds);
      View parent = (View)view.getParent();
      // Leading edges are floored and trailing edges ceiled, rounding outward so partly covered
      // pixels repaint; example: left 10.4 and right 20.2 give 10 and 21.
      int left = (int)Math.floor((double)rect.left);
      int top = (int)Math.floor((double)rect.top);
      int right = (int)Math.ceil((double)rect.right);
      int bottom = (int)Math.ceil((double)rect.bottom);
      parent.invalidate(left, top, right, bottom);
    }

  }

  public final void updateBounds() {
    View view = (View)this.viewRef.get();
    if (view != null) {
      this.computeBounds(this.bounds, view);
    }

  }

  public void setAlpha(float value) {
    if (this.alpha != value) {
      this.alpha = value;
      View view = (View)this.viewRef.get();
      if (view != null) {
        // Alpha does not move the view, so the view's own area is invalidated instead of a parent
        // region.
        view.invalidate();
      }
    }

  }

  public void setPivotX(float value) {
    // The first call runs even with an equal value, because it also switches from the center
    // default to an explicit pivot.
    if (!this.pivotSet || this.pivotX != value) {
      this.updateBounds();
      this.pivotSet = true;
      this.pivotX = value;
      this.invalidateRect();
    }
  }

  public void setPivotY(float value) {
    if (!this.pivotSet || this.pivotY != value) {
      this.updateBounds();
      this.pivotSet = true;
      this.pivotY = value;
      this.invalidateRect();
    }
  }

  public void setRotationZ(float value) {
    if (this.rotationZ != value) {
      this.updateBounds();
      this.rotationZ = value;
      this.invalidateRect();
    }
  }

  public void setRotationX(float value) {
    if (this.rotationX != value) {
      this.updateBounds();
      this.rotationX = value;
      this.invalidateRect();
    }
  }

  public void setRotationY(float value) {
    if (this.rotationY != value) {
      this.updateBounds();
      this.rotationY = value;
      this.invalidateRect();
    }
  }

  public void setScaleX(float value) {
    if (this.scaleX != value) {
      this.updateBounds();
      this.scaleX = value;
      this.invalidateRect();
    }
  }

  public void setScaleY(float value) {
    if (this.scaleY != value) {
      this.updateBounds();
      this.scaleY = value;
      this.invalidateRect();
    }
  }

  public TransformAnimation(View view) {
    this.camera = new Camera();
    this.alpha = 1.0F;
    this.scaleX = 1.0F;
    this.scaleY = 1.0F;
    this.bounds = new RectF();
    this.tempRect = new RectF();
    this.currentMatrix = new Matrix();
    // Zero duration with fill-after keeps the transform in place after the animation ends, and
    // setAnimation attaches this instance so applyTransformation runs when the view draws.
    this.setDuration(0L);
    this.setFillAfter(true);
    view.setAnimation((Animation)this);
    this.viewRef = new WeakReference(view);
  }

  static {
    // Parses the platform's SDK level string; true only on releases below API level 11.
    isLegacy = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;
  }
}
