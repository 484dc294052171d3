package app.core;

public final class IdentityInsetsListener implements InsetsMapper {
    @Override
    public final InsetsPayload passThrough(InsetsPayload insets) {
        return insets;
    }
}
