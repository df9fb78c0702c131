// Stand-in for SafeJobIntentService (not in support library 28): a JobIntentService that ends its work
// quietly when the system has already taken the job back (a SecurityException while dequeuing), instead
// of crashing.
package android.support.v4.app;

public abstract class SafeJobIntentService extends JobIntentService {

	@Override
	GenericWorkItem dequeueWork() {
		try {
			return super.dequeueWork();
		} catch (SecurityException e) {
			return null;
		}
	}
}
