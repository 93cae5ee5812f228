package eforward.util;

/**
 * array helper; Pack only creates it.
 */
public
class Array {
}

//EOF
