package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

import java.util.Map;

/**
 * Stand-in for the uni-app component base: the host calls createView(), which asks the
 * component for its host view; events go to the page that holds the component.
 */
public abstract class UniComponent<T extends View> {
    private final UniSDKInstance instance;
    private final AbsComponentData componentData;

    /**
     * The parent is dropped here, unlike uni-app, whose component keeps it for getParent(); only
     * the page and the ref remain.
     */
    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData componentData) {
        this.instance = instance;
        this.componentData = componentData;
    }

    protected abstract T initComponentHostView(Context context);

    public T createView() {
        return initComponentHostView(instance.getContext());
    }

    public UniSDKInstance getUniInstance() {
        return instance;
    }

    public String getRef() {
        return componentData == null ? null : componentData.getRef();
    }

    public void fireEvent(String type, Map<String, Object> params) {
        instance.fireEvent(getRef(), type, params);
    }

    public void onActivityDestroy() {
    }
}
