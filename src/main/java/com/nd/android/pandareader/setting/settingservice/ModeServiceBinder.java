/*
 * Service-side ModeService that stores the registered client in ModeSetService and clears its
 * running flag on stop.
 */
package com.nd.android.pandareader.setting.settingservice;

final class ModeServiceBinder extends ModeServiceStub {
	final ModeSetService service;
	ModeServiceBinder(ModeSetService service) {
		this.service = service;
	}
	@Override
	public final void register(ModeClient mc) {
		service.modeClient = mc;
	}
	@Override
	public final void stop() {
		service.running = false;
	}
}
