/*
 * Holds a single read-only result string and has no setter.
 */
package datas;

public class Ser_Upload
{
    private String result;

    public String getResult()
    {
        return result;
    }
}
