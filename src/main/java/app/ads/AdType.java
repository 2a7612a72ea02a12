package app.ads;

public enum AdType {

  /**
   * square ad type
   */
  SQUARE(1),
  /**
   * square group ad type
   */
  SQUARE_GROUP(2),
  /**
   * splash ad type
   */
  SPLASH(3),
  /**
   * unknown ad type
   */
  UNKNOWN(-1),
  ;

  /**
   * Numeric id of the type. UNKNOWN uses -1.
   */
  public int code = 0;

  AdType(int code) {
    this.code = code;
  }
}
