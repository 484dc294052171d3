package app.core;

public final class IdentityInsetsListener implements InsetsMapper {
    @Override
    public final WindowInsetsCompat passThrough(WindowInsetsCompat insets) {
        return insets;
    }
}
