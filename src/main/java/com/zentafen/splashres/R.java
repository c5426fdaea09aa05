package com.zentafen.splashres;

public final class R {

  private R() {}

  public static final class color {

    private color() {}

    public static final int splash_bg = 2131099831;
  }

  public static final class drawable {

    private drawable() {}

    public static final int splash = 2131231126;

    public static final int splash_logo = 2131231127;
  }

  public static final class style {

    private style() {}

    public static final int SplashTheme = 2131951845;
  }
}
