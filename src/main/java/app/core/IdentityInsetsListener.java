package app.core;

public final class IdentityInsetsListener implements InsetsMapper {
    @Override
    public final h80 passThrough(h80 insets) {
        return insets;
    }
}
