/*
 * Glide view target that shows a loaded resource of type Z in an ImageView. Subclasses decide how
 * a resource is shown by implementing setResource. Each resource is shown through
 * setResourceAndAnimate, which also remembers it in animatable if it can animate. The lifecycle
 * callbacks onStart and onStop then resume or pause that animation. Placeholder and error
 * drawables are set directly on the view after the current resource has been cleared.
 */
package unnamed;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class ImageDrawableTarget<Z> extends ViewTarget<ImageView, Z> implements
        Transition.ViewAdapter {
    @Nullable
    public Animatable animatable;

    public ImageDrawableTarget(ImageView view) {
        super(view);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        ((ImageView) view).setImageDrawable(drawable);
    }

    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        // Without a transition, or when transition returns false, the resource is set here; otherwise
        // only its animation is started.
        if (transition == null || !transition.transition(resource, this)) {
            setResourceAndAnimate(resource);
        } else {
            startIfAnimatable(resource);
        }
    }

    @Override
    @Nullable
    public Drawable getCurrentDrawable() {
        return ((ImageView) view).getDrawable();
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // The resource is cleared before the placeholder is set, so a subclass clearing the view
        // cannot wipe the placeholder. It also drops the animatable reference, because null is not
        // Animatable.
        setResourceAndAnimate(null);
        setDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // The running animation is stopped before its reference is lost. Otherwise it could not be
        // stopped later.
        if (animatable != null) {
            animatable.stop();
        }
        setResourceAndAnimate(null);
        setDrawable(errorDrawable);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        super.onLoadCleared(placeholder);
        setResourceAndAnimate(null);
        setDrawable(placeholder);
    }

    /**
     * Sets the resource currently shown by the ImageView.
     */
    public abstract void setResource(@Nullable Z resource);
    public final void setResourceAndAnimate(@Nullable Z resource) {
        setResource(resource);
        startIfAnimatable(resource);
    }

    /**
     * Sets animatable to the resource if it can animate, and to null otherwise. This keeps onStart
     * and onStop acting only on the resource currently shown.
     */
    public final void startIfAnimatable(@Nullable Z resource) {
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
            animatable.start();
        } else {
            animatable = null;
        }
    }

    @Override
    public void onStart() {
        if (animatable != null) {
            animatable.start();
        }
    }
    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }
}
