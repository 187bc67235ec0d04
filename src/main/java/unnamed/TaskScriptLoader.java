/*
 * Loads a binary task resource into steps. The file holds an int count, then one record per task:
 * a quest id byte, an opcode byte, and opcode-specific big-endian ints and bytes. A known opcode
 * ends with trigger set to −1, opcode 11 keeps trigger as byteArg1, and an unknown opcode reads no
 * further bytes. On an IOException the stream is closed and the entries not yet read stay null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class TaskScriptLoader
{

	public final void loadTasks(String path)
	{
		DataInputStream	dis				= new DataInputStream(getClass().getResourceAsStream(path));		
		
		

		try
		{
			int taskCount   = dis.readInt();
			System.out.println(new StringBuffer("任务数量!~").append(taskCount).toString());
			// The array is assigned before reading starts, so a read failure midway leaves the
			// records already read in place.
			steps = new LayoutMetrics[taskCount];
			
			// each record starts with two bytes; opcode selects which fields follow
			for (int m = 0; m < taskCount; m++)
			{
				steps[m] = new LayoutMetrics();								
				// readByte is signed, so a stored 200 comes back as −56.
				steps[m].questId = dis.readByte();
				steps[m].opcode = dis.readByte();
				switch (steps[m].opcode)
				{					
					case 0:
						steps[m].byteArg1 =  dis.readByte();
						break;
					// Reads 3 bytes then 2 ints: 11 bytes after the two header bytes.
					case 1:
						steps[m].byteArg1 =  dis.readByte();
						steps[m].byteArg2 =  dis.readByte();
						steps[m].byteArg3 =  dis.readByte();
						steps[m].intArg1 =  dis.readInt();
						steps[m].intArg2 =  dis.readInt();						
						break;
					case 2:
						steps[m].intArg1 =  dis.readInt();
						steps[m].byteArg1 =  dis.readByte();
						steps[m].byteArg2 =  dis.readByte();	
						break;
					// Reads 3 ints then 4 bytes: 16 bytes.
					case 3:
						steps[m].intArg1 =  dis.readInt();
						steps[m].intArg2 =  dis.readInt();
						steps[m].intArg3 =  dis.readInt();
						steps[m].byteArg1 =  dis.readByte();
						steps[m].byteArg2 =  dis.readByte();
						steps[m].byteArg3 =  dis.readByte();
						steps[m].byteArg4 =  dis.readByte();					
						break;
					case 4:
						steps[m].intArg1 =  dis.readInt();
						steps[m].byteArg1 =  dis.readByte();
						break;
					case 5:
						steps[m].intArg1 =  dis.readInt();
						steps[m].byteArg1 =  dis.readByte();
						steps[m].byteArg2 =  dis.readByte();
						steps[m].byteArg3 =  dis.readByte();
						break;
					// Reads no arguments.
					case 6:
						steps[m].trigger  = -1;
						break;
					case 7:
						steps[m].byteArg1 =  dis.readByte();
						steps[m].byteArg2 =  dis.readByte();
						steps[m].byteArg3 =  dis.readByte();
						break;
					case 8:
						steps[m].byteArg1 =  dis.readByte();
						steps[m].byteArg2 =  dis.readByte();
						steps[m].byteArg3 =  dis.readByte();
						break;
					case 9:
						steps[m].byteArg1 =  dis.readByte();
						steps[m].byteArg2 =  dis.readByte();
						steps[m].intArg1 =  dis.readInt();
						steps[m].intArg2 =  dis.readInt();
						break;
					case 10:
						steps[m].byteArg1=dis.readByte();
						steps[m].byteArg2=dis.readByte();
						break;
					// Reads 2 bytes, 4 ints and 2 bytes: 20 bytes.
					case 11:
						steps[m].byteArg1=dis.readByte();
						steps[m].byteArg2=dis.readByte();
						steps[m].intArg1 =  dis.readInt();
						steps[m].intArg2 =  dis.readInt();
						steps[m].intArg3=dis.readInt();
						steps[m].intArg4=dis.readInt();
						steps[m].byteArg3=dis.readByte();
						steps[m].byteArg4=dis.readByte();
						// keeps byteArg1 as trigger instead of the reset below
						steps[m].trigger = steps[m].byteArg1;	
						continue;
					case 12:
						steps[m].byteArg1=dis.readByte();
						steps[m].byteArg2=dis.readByte();
						steps[m].byteArg3=dis.readByte();
						break;
					case 13:
						steps[m].byteArg1=dis.readByte();
						steps[m].byteArg2=dis.readByte();
						steps[m].intArg1=dis.readInt();
						steps[m].intArg2=dis.readInt();
						break;
					case 14:
						steps[m].byteArg1=dis.readByte();
						steps[m].byteArg2=dis.readByte();
						steps[m].byteArg3=dis.readByte();
						steps[m].byteArg4=dis.readByte();
						break;
					case 15:
						steps[m].intArg1=dis.readInt();
						steps[m].intArg2=dis.readInt();
						break;
					case 16:
						steps[m].byteArg1=dis.readByte();
						steps[m].byteArg2=dis.readByte();
						break;
					case 17:
						steps[m].byteArg1 =  dis.readByte();
						steps[m].byteArg2 =  dis.readByte();
						steps[m].byteArg3 =  dis.readByte();
						break;
					// Ints and bytes alternate here. The read order must match the file exactly,
					// or every later record is misread.
					case 18:
						steps[m].intArg1 =  dis.readInt();
						steps[m].byteArg1 =  dis.readByte();
						steps[m].intArg2 =  dis.readInt();
						steps[m].byteArg2 =  dis.readByte();
						steps[m].intArg3 =  dis.readInt();
						steps[m].byteArg3 =  dis.readByte();
						steps[m].intArg4 =  dis.readInt();
						steps[m].byteArg4 =  dis.readByte();
						break;
					case 19:
						steps[m].byteArg1 =  dis.readByte();
						steps[m].intArg1 =  dis.readInt();
						steps[m].intArg2 =  dis.readInt();
						steps[m].intArg3 =  dis.readInt();
						steps[m].intArg4 =  dis.readInt();
						break;
					case 20:
						steps[m].byteArg1 =  dis.readByte();
						steps[m].byteArg2 =  dis.readByte();
						steps[m].byteArg3 =  dis.readByte();
						break;	
					case 21:
						steps[m].intArg1 =  dis.readInt();
						steps[m].byteArg1 =  dis.readByte();
						break;
					case 22:
						steps[m].byteArg1 =  dis.readByte();
						break;
					case 23:
						steps[m].byteArg1 =  dis.readByte();
						break;
					case 24:
						steps[m].byteArg1 =  dis.readByte();
						break;
					// Reads 1 byte, 1 int, 3 bytes and 2 ints: 16 bytes.
					case 25:
						steps[m].byteArg1 =  dis.readByte();
						steps[m].intArg1 =  dis.readInt();
						steps[m].byteArg2 =  dis.readByte();
						steps[m].byteArg3 =  dis.readByte();
						steps[m].byteArg4 =  dis.readByte();
						steps[m].intArg2 =  dis.readInt();
						steps[m].intArg3 =  dis.readInt();
						break;
					case 26:
						steps[m].byteArg1 =  dis.readByte();
						steps[m].byteArg2 =  dis.readByte();
						steps[m].intArg1 =  dis.readInt();
						break;
					case 27:
						steps[m].byteArg1 =  dis.readByte();
						break;
					// Reads a single int.
					case 98:
						steps[m].intArg1 =  dis.readInt();
						break;
					// Reads no arguments but still falls through to the trigger reset.
					case 99:						
						break;					
					default:
						// unknown types keep trigger untouched
						continue;
				}					
				steps[m].trigger  = -1;
				
					
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				dis.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	public int[][]				texts;
	/**
	 * One entry per record read, in file order.
	 */
	public LayoutMetrics[]			steps;
	public byte missionId;	
	public int count = 0;



}
