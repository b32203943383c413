/*
 * Holds the package's custom permission names as string constants in a nested permission class.
 */
package evrinia.com.tellme;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="evrinia.com.tellme.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="evrinia.com.tellme.permission.MAPS_RECEIVE";
  }
}
