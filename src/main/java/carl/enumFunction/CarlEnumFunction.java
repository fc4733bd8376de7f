/*
 * Declares an empty generic class with two type parameters and no members.
 */
package carl.enumFunction;

public class CarlEnumFunction <T1,T2> {

}
