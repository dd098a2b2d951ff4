/*
 * Wraps one named MIDP record store and keeps ints, one string and one int array in it, as bytes
 * built in a static buffer shared by all instances. Records are addressed by record id and
 * overwritten with setRecord, so a record must exist before it is written; addEmptyRecord appends
 * one. Every store call catches its own exceptions: a failed write does nothing, and a failed read
 * returns -1, an empty string or null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordStoreManager
{
    /**
     * Opens the named store, creating it if it is absent.
     */
    public RecordStoreManager(String _name, boolean _reset, boolean _create)
    {
        name = _name;
        open(name, true);
    }

    public final void close()
    {
        closeStore();

        buffer.reset();
    }

    /**
     * Deletes and recreates the store, so all records are lost and, under RMS rules, record ids
     * start again at 1.
     */
    public final void reopen()
    {
        closeStore();
        deleteStore(name);
        open(name, true);
    }

    private static boolean deleteStore(String _name)
    {
        try
        {
            RecordStore.deleteRecordStore(_name);
            return true;
        }
        catch (RecordStoreException e)
        {
            return false;
        }
    }

    /**
     * Any open store is closed first. On failure store is null, so later reads and writes fail
     * inside their try blocks and return their defaults.
     */
    public boolean open(String _name, boolean crt)
    {
        closeStore();

        try
        {
            store = RecordStore.openRecordStore(_name, crt);
            return true;
        }
        catch (RecordStoreException e)
        {
            store = null;
            return false;
        }
    }

    private void closeStore()
    {
        if (store != null)
        {
            try
            {
                store.closeRecordStore();
            }
            catch (RecordStoreException e)
            {
            }

            store = null;
        }
    }

    /**
     * The value is stored as 4 big-endian bytes; if no record has this id, setRecord throws and
     * the write is dropped.
     */
    public final void writeIntRecord(int index, int value)
    {
        try
        {
            buffer.reset();
            out.writeInt(value);

            byte[] data = buffer.toByteArray();
            store.setRecord(index, data, 0, data.length);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * -1 is returned on failure, so a stored -1 cannot be told apart from a missing record.
     */
    public final int readIntRecord(int index)
    {
        int result = -1;

        try
        {
            ByteArrayInputStream buffer = new ByteArrayInputStream(store.getRecord(index));
            DataInputStream in = new DataInputStream(buffer);

            result = in.readInt();

            in.close();
            buffer.close();
        }
        catch (Exception e)
        {
        }

        return result;
    }

    // The string is always kept in record 8
    public final void writeStringRecord(int index, String value)
    {
        try
        {
            buffer.reset();
            // writeUTF adds a 2-byte length prefix; a string whose encoding exceeds 65535 bytes
            // throws, and nothing is written.
            out.writeUTF(value);

            byte[] data = buffer.toByteArray();
            store.setRecord(8, data, 0, data.length);
        }
        catch (Exception e)
        {
        }
    }

    public final String readStringRecord(int index)
    {
        // An empty string comes back when the record is missing or unreadable.
        String result = "";

        try
        {
            ByteArrayInputStream buffer = new ByteArrayInputStream(store.getRecord(8));
            DataInputStream in = new DataInputStream(buffer);

            result = in.readUTF();

            in.close();
            buffer.close();
        }
        catch (Exception e)
        {
        }

        return result;
    }

    // The int array is always kept in record 6
    public final void writeIntArray(int index, int[] values)
    {
        try
        {
            buffer.reset();
            // The layout is the count followed by each value; for example, {5, 7} becomes 12 bytes
            // holding 2, 5 and 7.
            out.writeInt(values.length);
            for (int i=0; i < values.length; i++)
            {
                out.writeInt(values[i]);
            }

            byte[] data = buffer.toByteArray();
            store.setRecord(6, data, 0, data.length);
        }
        catch (Exception e)
        {
        }
    }

    public final int[] readIntArray(int index)
    {
        // null is returned on any failure; a half-read array is dropped, because result is only
        // set once the whole array is read.
        int[] result = null;

        try
        {
            ByteArrayInputStream buffer = new ByteArrayInputStream(store.getRecord(6));
            DataInputStream in = new DataInputStream(buffer);

            result = new int[in.readInt()];
            for (int i=0; i < result.length; i++)
            {
                result[i] = in.readInt();
            }
            
            in.close();
            buffer.close();
        }
        catch (Exception e)
        {
        }

        return result;
    }

    /**
     * Appends a record holding int 0 at the id the store assigns next; that id is not returned.
     */
    public final boolean addEmptyRecord(int index)
    {
        try
        {
            buffer.reset();
            out.writeInt(0);

            byte[] data = buffer.toByteArray();
            store.addRecord(data, 0, data.length);

            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    protected RecordStore store = null;

    private String name;

    /**
     * Static and shared, so every write resets it first, and writes from different instances must
     * not overlap.
     */
    protected static ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    protected static DataOutputStream out = new DataOutputStream(buffer);
}
