/*
 * Growable stack of primitive ints that starts with room for 16 values.
 */
package GaldeTor;

class IntStack
{

    private int array[];
    private int size;
    private int cnt;

    public IntStack()
    {
        array = new int[16];
        size = 16;
        cnt = 0;
    }

    public void clear()
    {
        // Only resets the count; the array keeps its grown capacity.
        cnt = 0;
    }

    public void push(int value)
    {
        // After a push fills the array it doubles: the 16th push grows capacity to 32, so the next
        // push always has room.
        array[cnt++] = value;
        if (cnt == size)
        {
            size *= 2;
            int newarray[] = new int[size];
            System.arraycopy(array, 0, newarray, 0, cnt);
            array = newarray;
        }
    }

    public int pop()
    {
        return array[--cnt];
    }

    public int peek()
    {
        return array[cnt - 1];
    }

    public int size()
    {
        return cnt;
    }
}
