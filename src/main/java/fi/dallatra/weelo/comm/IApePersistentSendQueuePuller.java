package fi.dallatra.weelo.comm;

/**
 * This interface allows ApeComm to pull data for persistent send queue
 * items based on filenames returned by <code>listPullableQueueFiles</code>.
 */
public interface IApePersistentSendQueuePuller {

	/**
	 * This function gets called to receive an array of pullable queue files,
	 * i.e., files for which to call <code>pullQueueFileData</code>.
	 * 
	 * @return
	 * String array containing file names as written on flash storage. This is
	 * platform dependent, but implies type string as full filename to be used
	 * with method <code>pullQueueFileData</code>.
	 */
	String [] listPullableQueueFiles();
	/**
	 * Delete given file after inserting its contents into queue.
	 * @param filename
	 * Full filename of the file to be deleted
	 */
	void deleteQueueFile(String filename);
	/**
	 * This function gets called by ApeComm to fetch pullable queue files' contents
	 * for each element in the <code>listPullableQueueFiles</code>.
	 * 
	 * @param filename
	 * Complete filename to be pulled. This must match any of the items in <code>listPullableQueueFiles</code>.
	 * 
	 * @return
	 * The data to be inserted to queue or <code>null</code> if that element should be ignored. 
	 */
	String pullQueueFileData(String filename);
}
