package io.dcloud.feature.uniapp.ui.action;

/** Stand-in for the uni-app component data; it holds the component's ref. */
public class AbsComponentData {
    private final String ref;

    public AbsComponentData(String ref) {
        this.ref = ref;
    }

    public String getRef() {
        return ref;
    }
}
