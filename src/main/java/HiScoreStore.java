import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

//////////////////////////////////////////////////////////////////////////
//	Class to handle creation/deletion of recordstore
// 	Supports only one record with length 1 (i.e. 1 integer)
//
//	Integer values must be 7-digit numbers.
//	Value (record) number starts from 1, not from 0
///////////////////////////////////////////////////////////////////////////

public class HiScoreStore
{

	//----------------
	// Fields
	//----------------

	// Resets all values to 0 when instance of class is created
	

	private final int valueCount = 1;	// must be >= 1

	// Used to store values
	private int[] values;

	//Used to set any value of the values array separately
	private int pendingValue;


	// RMS store name
	private String storeName;

	//----------------
	// Methods
	//----------------

	// Constructor
	// Takes name of record store
	public HiScoreStore(String name)
	{
		storeName = name;

		// Initialize the array of values
		values = new int[valueCount];

		// The array already starts at 0 in Java; reset() is the single place that defines the
		// default score.
		reset();
	}

	// Resets all values to 0
	public final void reset()
	{
		for (int i = 0; i < valueCount; ++i)
			values[i] = 0;
	}

	// Sets specific value to the array values
	private void applyPending()
	{
		// Only slot 0 is written, since valueCount is 1.
		values[0] = pendingValue;
	}

	// Sets the pending value
	// Calls applyPending method
	public final void setValue(int value)
	{
		// This changes the value in memory only; it is not stored until save() is called.
		pendingValue = value;
		applyPending();
	}

	// Returns reference to the array of values
	public final int[] getValues()
	{
		// This returns the internal array itself, so a caller holding it sees later changes made
		// by reset, setValue and load.
		return values;
	}

	// Deletes record store given with name
	public final void delete()
	{
		try
		{
			// Every failure is ignored, including a store that does not exist, so callers can call
			// delete() unconditionally.
			RecordStore.deleteRecordStore(storeName);
		}
		catch (RecordStoreNotFoundException ex)
		{
		}
		catch (RecordStoreException ex)
		{
		}
		catch (Exception e)
		{
		}
	}


	// Loads the values from the recordstore
	// Returns error code on failure, or 0 on success
	// Error codes:
	// 1 - Could not load RMS because RecordStore not opened.
	// 2 - Could not load RMS because RecordStoreException occured
	// 3 - Could not load RMS because the record is not a 7-digit number
	public final int load()
	{
		byte[] recordData = null;
		String unified = "";
		int result, valueIndex;

		try
		{
			// Open RecordStore
			RecordStore rs = RecordStore.openRecordStore(storeName, false);

			// Retreive record data
			try
			{
				recordData = rs.getRecord(1);
			}
			finally
			{
				// Close RecordStore
				rs.closeRecordStore();
			}

			// Convert record data to string
			unified = new String(recordData);

			// The store is already closed before parsing, so a bad record cannot leave it open.
			result = 0;

			for (int i = 0; i < valueCount; ++i)
			{
				// Parse currently loaded area
				// From (7 x i) to (7 * i) + 7)
				valueIndex = (i * 7);
				// Each value is a fixed 7-character field starting at 7*i; with one value,
				// characters 0 to 6 hold the score.
				values[i] = Integer.parseInt(
						unified.substring(valueIndex, valueIndex + 7));
			}
		}
		catch (RecordStoreNotOpenException ex)
		{
			result = 1;
		}
		catch (RecordStoreException ex)
		{
			result = 2;
		}
		catch (RuntimeException ex)
		{
			result = 3;
		}

		return result;
	}

	// Creates and fills the recordstore
	// Error codes:
	// -1: RecordStore not open
	// -2: RecordStore exception
	public final int save()
	{
		// Delete old store
		delete();

		byte[] recordData = null;
		String unified = "";
		int result, valueLength;

		for (int i = 0; i < valueCount; ++i)
		{
			// Values must fit in 7 digits for load to read them back. For example, 4250 has 4
			// digits, so three zeros are prepended, giving "0004250".
			valueLength = Integer.toString(values[i]).length();

			// Add 0 characters till length is 7
			for (int j = valueLength; j < 7; ++j)
				unified += "0";

			// Append value
			unified += values[i];
		}

		recordData = unified.getBytes();

		try
		{
			// Because the store was just deleted, it normally opens empty and addRecord creates
			// record 1, the id that load reads.
			RecordStore rs = RecordStore.openRecordStore(storeName, true);

			// If no RecordStore is found create a new one and add data to it
			// otherwise just update data in the old one
			try
			{
				if (rs.getNumRecords() == 0)
					rs.addRecord(recordData, 0, recordData.length);
				else
					rs.setRecord(1, recordData, 0, recordData.length);
			}
			finally
			{
				rs.closeRecordStore();
			}
			result = 0;
		}
		catch (RecordStoreNotOpenException ex)
		{
			result = -1;
		}
		catch (RecordStoreException ex)
		{
			result = -2;
		}

		return result;
	}
}
