package eforward.util;

/**
 * implemented by a calling program that takes messages.
 */
public
interface Mt {

/**
 * where the messages go.
 */
Emsg getMsg();


}

//EOF
