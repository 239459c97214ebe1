package unnamed;

/**
 * Stand-in for the fragment-stack library's transition settings; this stand-in runs fragment
 * transactions without animations, so it has no members.
 */
public interface Navigator {
}
