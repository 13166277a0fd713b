import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/////////////////////////////////////////////////////////////
//	Class to handle creation/deletion of recordstore
// 	Supports only one record with length 1 (i.e. 1 integers)
//
//	Integer values must be 1-digit numbers.
//	Value (record) number starts from 1, not from 0
//////////////////////////////////////////////////////////////

public class SettingsStore
{
	//----------------
	// Fields
	//----------------

	private final int valueCount = 1;	// must be >= 1

	// Used to store values
	private int[] values;

	// RMS store name
	private String storeName;

	//----------------
	// Methods
	//----------------

	// Constructor
	// Takes name of record store
	public SettingsStore(String name)
	{
		storeName = name;

		// Initialize the array of values
		values = new int[valueCount];

		// Set default values
		reset();
	}

	// Resets all values to sound on, vibration on
	public final void reset()
	{
		// The value is a 2-bit combination: 2 means sound and 1 means vibration, so 3 is both on
		// and 0 is both off.
		for (int i = 0; i < valueCount; ++i)
			values[i] = 3;	// Note that 3 means SOUND_ON_VIBRATION_ON
	}

	// Updates flag specified and sets its value to either on or off
	public final void updateSoundFlag(boolean flag)
	{
		// Turning sound on adds 2 (0 becomes 2, 1 becomes 3). Values that already include it stay
		// the same, and values outside 0 to 3 are left unchanged.
		if (flag == true)
		{
			if (values[0] == 0)
				values[0] = 2;
			else if (values[0] == 1)
				values[0] = 3;
			else if (values[0] == 2)
				values[0] = 2;
			else if (values[0] == 3)
				values[0] = 3;
		}
		else
		{
			// Turning sound off removes 2 (2 becomes 0, 3 becomes 1) and keeps the vibration bit.
			if (values[0] == 0)
				values[0] = 0;
			else if (values[0] == 1)
				values[0] = 1;
			else if (values[0] == 2)
				values[0] = 0;
			else if (values[0] == 3)
				values[0] = 1;
		}
	}

	// Updates flag specified and sets its value to either on or off
	public final void updateVibrationFlag(boolean flag)
	{
		if (flag == true)
		{
			// Turning vibration on adds 1 (0 becomes 1, 2 becomes 3) and keeps the sound bit.
			if (values[0] == 0)
				values[0] = 1;
			else if (values[0] == 1)
				values[0] = 1;
			else if (values[0] == 2)
				values[0] = 3;
			else if (values[0] == 3)
				values[0] = 3;
		}
		else
		{
			// Turning vibration off removes 1 (1 becomes 0, 3 becomes 2) and keeps the sound bit.
			if (values[0] == 0)
				values[0] = 0;
			else if (values[0] == 1)
				values[0] = 0;
			else if (values[0] == 2)
				values[0] = 2;
			else if (values[0] == 3)
				values[0] = 2;
		}
	}

	// Returns reference to the array of values
	public final int[] getValues()
	{
		return values;
	}

	// Deletes record store given with name
	public final void delete()
	{
		try
		{
			// All failures are ignored, so a store that does not exist yet is not an error.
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
	// 1 -	Could not load RMS because RecordStore not opened.
	// 2 -	Could not load RMS because RecordStoreException occured
	// 3 -	Could not load RMS because the record is not a 1-digit number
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
				// The store is closed before parsing, so a bad record cannot leave it open.
				rs.closeRecordStore();
			}

			// Convert record data to string
			unified = new String(recordData);

			result = 0;

			for (int i = 0; i < valueCount; ++i)
			{
				// Parse currently loaded area
				// From (1 x i) to (1 * i) + 1)
				valueIndex = (i * 1);
				// Each value is one character at position i; a stored "3" reads back as 3, so
				// values must stay single digits.
				values[i] = Integer.parseInt(unified.substring(
						valueIndex, valueIndex + 1));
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

	// Creates recordstore and fills it with data.
	// If RecordStore exists, then it replaces old data with new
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
			// With a width of 1 no zero is ever added, since any int prints at least one
			// character.
			valueLength = Integer.toString(values[i]).length();

			// Add 0 characters till length is 1
			for (int j = valueLength; j < 1; ++j)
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
