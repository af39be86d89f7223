/*
 * Prints a fixed version string to standard output when run as a program.
 */
package air.com.skywaylab.elrato;

public class GetVersionCode
{
    public static void main(String[] args) {
        System.out.println("0.37.158" );
    }
}
