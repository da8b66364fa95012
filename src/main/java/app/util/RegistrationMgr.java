package app.util;

import javax.microedition.rms.RecordStore;

/**
 * RegistrationMgr
 */

public class RegistrationMgr {
	
	private static RegistrationMgr instance = null;
	/**
	 * Records are kept under this name, so renaming it loses earlier registrations and every phone
	 * registers again.
	 */
	private static final String RECORDSTORE = "Sony Ericsson Phone Registration";
	
	private RecordStore rs = null;
	
	private RegistrationMgr() {
		
	}
	
	/**
	 * Singular instance.
	 * <p>
	 * @return RegistrationMgr
	 */
	public static RegistrationMgr getInstance(){
		if (instance == null){
			instance = new RegistrationMgr();
		}
		return instance;
	}
	
	/**
	 * Add Registration.
	 */
	public void addRegistration(){
		// Each call adds another record instead of replacing one, and duplicates still read as
		// registered.
		try {
			String data = "register";
			byte[] dataBody = data.getBytes();

			// open recordstore
			rs = RecordStore.openRecordStore(RECORDSTORE, true);

			// add message to recordstore 
			rs.addRecord(dataBody, 0, dataBody.length);

			// close recordstore
			rs.closeRecordStore();  
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Is Phone Registered?
	 * <p>
	 * @return boolean
	 */
	public boolean isPhoneRegistered(){
		
		// Any record at all counts as registered. An error leaves this false, so the phone is
		// treated as unregistered. Opening with create true makes an empty store on first launch.
		boolean registered = false;
		
		try{
			// open/create the record store
			rs = RecordStore.openRecordStore(RECORDSTORE, true);
			
			// is there a data array in the recordstore?
			if (rs.getNumRecords()>0){
				registered = true;
			}		
	
			// close recordstore
			rs.closeRecordStore();
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return registered;
	}
}
